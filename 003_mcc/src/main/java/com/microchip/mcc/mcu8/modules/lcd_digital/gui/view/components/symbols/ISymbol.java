package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;

import java.util.List;

import javafx.scene.Node;

/**
 * A symbol groups pixels under one parent node that is placed and sized as a whole. Width and
 * height are clamped to a minimum, and the getters round to two decimals. A macro set on the
 * symbol is passed down to its pixels, with letter suffixes when there is more than one pixel. The
 * lock flag is only stored here. Selection and changes are reported to the module through the
 * nested ICallBack.
 */
public interface ISymbol {
    /**
     * Callback used for interfacing to the module
     * @param callBack
     */
    public void setCallback(ICallBack callBack);

    /**
     * Get the Callback function
     * @return
     */
    public ICallBack getCallback();

    /**
     * Get the symbol name
     * @return
     */
    public String getSymbolName();

    /**
     * return the parent node (contains all the pixels)
     * @return
     */
    public Node getNode();

    /**
     * Set symbol lock state
     * @param isLocked
     */
    public void setLock(boolean isLocked);

    /**
     * get symbol lock state
     * @return
     */
    public boolean getLock();

    /**
     * set mouse handler
     * @param mouseHandler
     */
    public void setMouseHandler(IMouseHandler mouseHandler);

    /**
     * Set Macro for the symbol
     * @param macro
     */
    public void setMacro(String macro);

    /**
     * Get the symbol macro
     * @return
     */
    public String getMacro();

    /**
     * get the symbol old macro
     * @return
     */
    public String getOldMacro();

    /**
     * set the symbol old macro
     * @param macro
     */
    public void setOldMacro(String macro);

    /**
     * Handle mouse click on the symbol
     * @param pixel
     */
    public void handleSymbolClick(IPixel pixel);

    /**
     * get the child pixel group
     * @return
     */
    public List<IPixel> getPixelList();

    /**
     * set symbol x location
     * @param xPos
     */
    public void setX(double xPos);

    /**
     * set symbol y location
     * @param yPos
     */
    public void setY(double yPos);

    /**
     * Set Symbol Width
     * @param width
     */
    public void setWidth(double width);

    /**
     * set symbol height
     * @param height
     */
    public void setHeight(double height);

    /**
     * get symbol x location
     * @return
     */
    public double getX();

    /**
     * get symbol y location
     * @return
     */
    public double getY();

    /**
     * get symbol width
     * @return
     */
    public double getWidth();

    /**
     * get symbol height
     * @return
     */
    public double getHeight();

    /**
     * Callback used to update module for actions on the symbol
     */
    public interface ICallBack {
        /**
         * An method to pass on the symbol and pixel interactions back to module
         * @param symbol
         * @param pixel
         */
        public void onSymbolSelected(ISymbol symbol, IPixel pixel);

        /**
         * inform module on symbol changes action
         * @param symbol
         */
        public void onSymbolChanged(ISymbol symbol);
    }
}
