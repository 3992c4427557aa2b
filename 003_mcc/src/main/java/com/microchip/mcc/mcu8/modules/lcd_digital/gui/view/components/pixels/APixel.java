package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.MouseHandlers;

import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * Base for all pixels. A subclass constructor must assign sNode before setSegCom, setSelected,
 * getNode or setMouseHandler is called, because each of them uses the node directly.
 */
public abstract class APixel implements IPixel {
    private ICallBack sCallBack;
    private String sSegCom;
    private String sMacro = "";
    private String sOldMacro = "";
    protected Pane sNode;
    private Boolean sSelected = false;
    private Boolean sValidSegCom = true;

    /**
     * Callback used for interfacing to the module
     *
     * @param callBack
     */
    public final void setCallback(ICallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * Get the callback
     *
     * @return
     */
    public final ICallBack getCallback() {
        return sCallBack;
    }

    /**
     * Set the segCom string
     *
     * @param seg_com
     */
    public final void setSegCom(String seg_com) {

        // A segCom of digits, an underscore and digits (for example "3_12") shows the node fully
        // opaque. Any other text, including "", dims it to 0.5. The value is stored either way,
        // and a null seg_com throws before anything is stored.
        if (!seg_com.equals("") && seg_com.matches("\\d+_\\d+")) {
            sNode.setOpacity(1);
        } else {
            sNode.setOpacity(0.5);
        }
        // This does not update sValidSegCom; that flag is only changed through setValidSegCom.
        sSegCom = seg_com;
    }

    /**
     * get the segCom string
     *
     * @return
     */
    public final String getSegCom() {
        return sSegCom;
    }

    /**
     * Set the macro
     *
     * @param macro
     */
    public final void setMacro(String macro) {
        sMacro = macro;
    }

    /**
     * get the macro
     *
     * @return
     */
    public final String getMacro() {
        return sMacro;
    }

    /**
     * get the old macro
     *
     * @return
     */
    public String getOldMacro() {
        return sOldMacro;
    }

    /**
     * set the old macro
     *
     * @param macro
     */
    public void setOldMacro(String macro) {
        sOldMacro = macro;
    }
    
    /**
     * get the node
     *
     * @return
     */
    public final Node getNode() {
        return (Node) sNode;
    }

    /**
     * Set mouse handler
     *
     * @param mouseHandler
     */
    public final void setMouseHandler(IMouseHandler mouseHandler) {
        MouseHandlers.attachMouseHandlers(sNode, mouseHandler, this);
    }

    /**
     * set when a pixel is selected
     *
     * @param isSelected
     */
    public final void setSelected(Boolean isSelected) {
        sSelected = isSelected;

        // A new shadow is built on every call, so repeated selection never shares effect state
        // between pixels.
        DropShadow mShadow = new DropShadow();
        mShadow.setOffsetX(0.5);
        mShadow.setOffsetY(0.5);
        if (sSelected) {
            sNode.setBackground(new Background(new BackgroundFill(Color.YELLOW, CornerRadii.EMPTY, Insets.EMPTY)));
            sNode.setEffect(mShadow);
            sNode.setCursor(Cursor.HAND);
        } else {
            // Deselecting removes the background and effect entirely, not only the yellow fill, so
            // anything else set on the node is cleared too.
            sNode.setEffect(null);
            sNode.setBackground(null);
            sNode.setCursor(Cursor.DEFAULT);
        }
    }

    /**
     * get selected state
     *
     * @return
     */
    public final Boolean isSelected() {
        return sSelected;
    }

    /**
     * return whether SegCom is a valid format or not
     *
     * @return
     */
    public Boolean isValidSegCom() {
        return sValidSegCom;
    }

    /**
     * set whether SegCom string is a valid format or not
     *
     * @param isValid
     */
    public void setValidSegCom(Boolean isValid) {
        sValidSegCom = isValid;
    }

}
