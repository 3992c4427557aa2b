/*
 * Wraps one Icon, built from the given image string, as a named symbol inside a StackPane with a
 * padding of 3 on every side. Unlike Battery, the pixel's click handler is chained to a
 * PixelDragHandler. The pane gets the same symbol click, resize and drag chain.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.PixelClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.PixelDragHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.ResizeHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.SymbolClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.SymbolDragHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.Icon;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

public class LibraryImage extends ASymbol {
    private final String mSymbolName;

    public LibraryImage(String iconRef, String symbolName) {
        super();

        this.mSymbolName = symbolName;

        // The StackPane resizes the icon's pane to fill the area inside the padding, so the image
        // follows the sizes set through ASymbol.setWidth and setHeight.
        sParentNode = new StackPane();

        IPixel pixel = new Icon(iconRef);

        sPixelGroup.add(pixel);

        // The loop runs once, because the group holds only the single icon.
        for (IPixel eachPixel : sPixelGroup) {
            sParentNode.getChildren().add(eachPixel.getNode());

            IMouseHandler pixelClickHandler = new PixelClickHandler();
            pixelClickHandler.setNext(new PixelDragHandler());

            // attach new pixel click handler to the pixel
            eachPixel.setMouseHandler(pixelClickHandler);
        }

        IMouseHandler clickHandler = new SymbolClickHandler();

        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // Create chain of handlers.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        // Start the chain.
        this.setMouseHandler(clickHandler);

        this.sParentNode.setPadding(new Insets(3, 3, 3, 3));
    }

    public void handleSymbolClick(IPixel pixel) {
        // Null clicks are ignored, and the callback is not invoked.
        if (pixel == null) return;
        // No other pixel is deselected here, because the group has only this one.
        pixel.setSelected(true);
        if (this.getCallback() != null) {
            this.getCallback().onSymbolSelected(this, pixel);
        }
    }

    public String getSymbolName() {
        return mSymbolName;
    }
}
