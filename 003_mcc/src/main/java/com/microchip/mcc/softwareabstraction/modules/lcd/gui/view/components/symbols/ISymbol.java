/*
 * Defines what a drawable LCD symbol offers the editor: a JavaFX node to display, the pixels it is
 * made of, position and size, a lock flag, name and macro text, and a mouse handler.
 * Implementations report clicks through the ICallBack registered with setCallback.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;

import java.util.List;

import javafx.scene.Node;

public interface ISymbol {


    /**
     * In the implementations shown, handleSymbolClick calls onSymbolSelected after updating pixel
     * selection, passing the symbol itself and the clicked pixel.
     */
    public interface ICallBack
    {
        void onSymbolSelected(ISymbol selectedSymbol, IPixel pixel);
        void onSymbolChanged(ISymbol selectedSymbol);
    }


    void setCallback( ICallBack a_Callback );

    ICallBack getCallback();

    String getSymbolName();

    void setMacro(String macro);
    String getMacro();

    void setOldMacro(String oldmacro);
    String getOldMacro();

    void setSymbolCount(int count);
    Integer getSymbolCount();

    Node getNode();

    void setLock(boolean lock);
    boolean getLock();

    void setMouseHandler(IMouseHandler a_Handler);

    void handleSymbolClick(IPixel pixel);

    List<IPixel> getPixelList();

    void setX(double x);
    void setY(double y);
    void setWidth(double width);
    void setHeight(double height);

    double getX();
    double getY();
    double getWidth();
    double getHeight();




}
