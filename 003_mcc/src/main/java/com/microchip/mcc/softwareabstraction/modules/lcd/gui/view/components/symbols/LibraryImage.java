/*
 * Wraps a single icon image as a selectable symbol. The constructor builds a StackPane holding one
 * Icon pixel made from the given icon reference. That pixel gets a click handler chained to a drag
 * handler, and the symbol gets its own click, resize and drag chain. A click on the pixel ends in
 * handleSymbolClick, which selects the pixel and notifies any registered callback.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.PixelClickHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.PixelDragHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.ResizeHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.SymbolClickHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.SymbolDragHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.Icon;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

public class LibraryImage extends ASymbol {

    private final String mSymbolName;

    //--------------------------------------------------------------------------------------------//
    public LibraryImage( String iconRef, String symbolName)
    {
        mSymbolName = symbolName;



        // The parent must exist before the loop below adds each pixel node to it.
        sParentNode = new StackPane();

        IPixel pixel = new Icon(iconRef);
        sPixelGroup.add(pixel);

        //Add the parent node and each pixel.
        for (IPixel eachPixel : sPixelGroup )
        {
            sParentNode.getChildren().add(eachPixel.getNode());

            IMouseHandler pixelClickHandler = new PixelClickHandler();
            // Pixel events go first to PixelClickHandler, which is linked through setNext to
            // PixelDragHandler; the matrix and seven-segment symbols attach the click handler
            // alone.
            pixelClickHandler.setNext(new PixelDragHandler());

            eachPixel.setMouseHandler(pixelClickHandler);
        }

        //Set Up the default Handlers for the Symbol.
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        setMouseHandler(clickHandler);

        // Three units of padding on every side keep the icon away from the pane's edges.
        sParentNode.setPadding( new Insets(3,3,3,3) );
    }

    //--------------------------------------------------------------------------------------------//
    @Override
    public void handleSymbolClick(IPixel pixel)
    {
        // A null pixel returns before anything is selected, so no callback fires; unlike the other
        // symbols, no other pixel is deselected here.
        if( pixel == null ) return;

        pixel.setSelected(Boolean.TRUE);

        if( getCallback() != null )
            getCallback().onSymbolSelected(this, pixel);
    }

    @Override
    public String getSymbolName() {
        return mSymbolName;
    }
}
