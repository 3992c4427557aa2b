/*
 * Holds the shared state of one LCD pixel: segment/common coordinates, current and previous macro
 * names, symbol name, selection and a click callback. All of it is rendered through the Pane that
 * each subclass constructor must assign to sNode. The coordinate and selection setters change that
 * pane's look directly, so sNode must be set before they are called. Mouse handling is passed to
 * MouseHandlers together with this pixel.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.MouseHandlers;

import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public abstract class APixel implements IPixel {

    private IPixel.ICallBack sCallBack;
    private String sSegCom;
    private String sMacro = "";
    private String sOldMacro = "";
    private String sSymbolName = "";
    protected Pane sNode;
    private Boolean sSelected = Boolean.FALSE;
    /**
     * Kept separately from setSegCom; nothing here derives it from the coordinate format.
     */
    private Boolean sValidSegCom = Boolean.TRUE;

    @Override
    public final void setCallback(IPixel.ICallBack callBack) {
        sCallBack = callBack;
    }

    @Override
    public final IPixel.ICallBack getCallback() {
        return sCallBack;
    }

    @Override
    public final void setSegCom(String seg_com) {

        // Only digit_digit text such as "12_3" counts as a placed coordinate and shows at full
        // opacity; anything else, such as "" or "A_3", is dimmed to half. A null seg_com throws
        // NullPointerException.
        if (seg_com.isEmpty() == false && seg_com.matches("\\d+_\\d+")) {
            sNode.setOpacity(1.0);
        } else {
            sNode.setOpacity(0.5);
        }

        sSegCom = seg_com;
    }

    @Override
    public final String getSegCom() {
        return sSegCom;
    }

    @Override
    public final void setMacro(String macro) {
        sMacro = macro;
    }

    @Override
    public final String getMacro() {
        return sMacro;
    }

    @Override
    public String getOldMacro() {
        return sOldMacro;
    }

    @Override
    public void setOldMacro(String macro) {
        sOldMacro = macro;
    }

    @Override
    public void setSymbolName(String symName) {
        sSymbolName = symName;
    }

    @Override
    public String getSymbolName() {
        return sSymbolName;
    }

    @Override
    public final Node getNode() {
        return sNode;
    }

    @Override
    public final void setMouseHandler(IMouseHandler mouseHandler) {
        MouseHandlers.attachMouseHandlers(sNode, mouseHandler, this);
    }

    @Override
    public final void setSelected(Boolean isSelected) {
        sSelected = isSelected;

        DropShadow shadow = new DropShadow();
        shadow.setOffsetX(0.5);
        shadow.setOffsetY(0.5);

        // Unboxes the Boolean, so a null argument is stored first and then throws
        // NullPointerException here.
        if (sSelected) {
            sNode.setBackground(new Background(new BackgroundFill(Color.YELLOW, CornerRadii.EMPTY, Insets.EMPTY)));
            sNode.setEffect(shadow);
            sNode.setCursor(Cursor.HAND);

        } else {
            // Clearing the effect, background and cursor restores the look of an unselected pixel.
            sNode.setEffect(null);
            sNode.setBackground(null);
            sNode.setCursor(Cursor.DEFAULT);
        }

    }

    @Override
    public final Boolean isSelected() {
        return sSelected;
    }

    @Override
    public Boolean isValidSegCom() {
        return sValidSegCom;
    }

    @Override
    public void setValidSegCom(Boolean isValid) {
        sValidSegCom = isValid;
    }
}
