/*
 * Defines what every LCD pixel exposes: its JavaFX node, coordinates, macro names, selection and
 * validity flags, a symbol name, and a callback that receives the pixel when it is clicked.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;

import javafx.scene.Node;

public interface IPixel {

    /**
     * Single-method callback, so it can be given as a lambda that receives the clicked pixel.
     */
    @FunctionalInterface
    public interface ICallBack {

        void onPixelClick(IPixel pixel);
    }

    void setCallback(ICallBack callBack);

    ICallBack getCallback();

    Node getNode();

    void setSegCom(String seg_com);

    /**
     * Returns cordinates in format Segment_Common.
     */
    String getSegCom();

    void setMacro(String macro);

    String getMacro();

    void setOldMacro(String macro);

    String getOldMacro();

    void setMouseHandler(IMouseHandler mouseHandler);

    void setSelected(Boolean isSelected);

    Boolean isSelected();

    void setValidSegCom(Boolean isValid);

    Boolean isValidSegCom();

    void setSymbolName(String symName);

    String getSymbolName();
}
