package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;

import javafx.scene.Node;

/**
 * A pixel is one drawable part of a symbol. Each implementation owns a single JavaFX node, a
 * segCom mapping string, and a current and an old macro name. A click is reported through the
 * nested ICallBack, and selection only changes the node's look. Whether the segCom format is valid
 * is a flag kept apart from the segCom value itself.
 */
public interface IPixel {
    /**
     * Callback used for interfacing to the module
     * @param callBack
     */
    public void setCallback(ICallBack callBack);

    /**
     * Get the callback
     * @return
     */
    public ICallBack getCallback();

    /**
     * get the node
     * @return
     */
    public Node getNode();

    /**
     * Set the segCom string
     * @param seg_com
     */
    public void setSegCom(String seg_com);

    /**
     * get the segCom string
     * @return
     */
    public String getSegCom();

    /**
     * Set the macro
     * @param macro
     */
    public void setMacro(String macro);

    /**
     * get the macro
     * @return
     */
    public String getMacro();

    /**
     * set the old macro
     * @param macro
     */
    public void setOldMacro(String macro);

    /**
     * get the old macro
     * @return
     */
    public String getOldMacro();

    /**
     * Set mouse handler
     * @param mouseHandler
     */
    public void setMouseHandler(IMouseHandler mouseHandler);

    /**
     * set when a pixel is selected
     * @param isSelected
     */
    public void setSelected(Boolean isSelected);

    /**
     * get selected state
     * @return
     */
    public Boolean isSelected();

    /**
     * set whether SegCom string is a valid format or not
     * @param isValid
     */
    public void setValidSegCom(Boolean isValid);

    /**
     * return whether SegCom is a valid format or not
     * @return
     */
    public Boolean isValidSegCom();

    /**
     * Callback interface notified on pixel clicks
     */
    @FunctionalInterface
    public interface ICallBack {
        /**
         * An method to include a call on pixel click
         * @param pixel
         */
        public void onPixelClick(IPixel pixel);
    }
}
