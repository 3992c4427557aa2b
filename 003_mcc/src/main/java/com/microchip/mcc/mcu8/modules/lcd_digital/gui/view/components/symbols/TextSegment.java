package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.PixelClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.ResizeHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.SymbolClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.SymbolDragHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.TextPixel;

import javafx.beans.InvalidationListener;
import javafx.scene.Group;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Scale;

/**
 * This will represent a text Segment
 * 
 *
 */
public final class TextSegment extends ASymbol {

    /** Container used to hold the pixels allowing resizing of the pixels */
    private Group mGroup;

    private final String mSymbolName;

    public TextSegment(String symbolName) {

        mSymbolName = symbolName;

        sParentNode = new Pane();
        mGroup = new Group();

        // This is the only pixel, so handleSymbolClick either selects it or leaves nothing
        // selected.
        IPixel pixel = new TextPixel();
        sPixelGroup.add(pixel);

        for (IPixel eachPixel : sPixelGroup) {
            mGroup.getChildren().add(eachPixel.getNode());
            eachPixel.setMouseHandler(new PixelClickHandler());
        }

        sParentNode.getChildren().add(mGroup);

        // create the property change listener for the window to ensure the
        // scaling is correct
        InvalidationListener resizeListner = observable -> {

            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();

            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();

            // Bounds in parent include earlier Scales, so each new Scale is relative to the
            // current scaled size and composes with them. For example, 300/400 gives 0.75.
            double scaleX = targetWidth / currentWidth;
            double scaleY = targetHeight / currentHeight;

            // A zero ratio means the pane has no size yet. Using 1 avoids collapsing the text to
            // nothing.
            scaleX = (scaleX == 0) ? 1 : scaleX;
            scaleY = (scaleY == 0) ? 1 : scaleY;

            Scale scale;
            scale = new Scale(scaleX, scaleY, 0, 0);

            mGroup.getTransforms().add(scale);

        };

        /*
         * Bind to size property changes of the parent node to allow the symbol
         * to resize it self dependent on the surface.
         */
        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);

        // Configure the Mouse Handlers for the symbol
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // The click handler heads the chain, with resize and then drag following in that order.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        setMouseHandler(clickHandler);
    }

    /**
     * Called when the symbol is clicked
     * 
     * @param pixel
     *            The pixel that was clicked
     */
    @Override
    public void handleSymbolClick(IPixel pixel) {

        // Loop through each pixel and set it as selected (otherwise deselect
        // it)
        for (IPixel eachPixel : sPixelGroup) {
            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(Boolean.TRUE);
            } else {
                eachPixel.setSelected(Boolean.FALSE);
            }
        }

        // The callback is optional. The pixel's selected state is set either way.
        if (getCallback() != null) {
            getCallback().onSymbolSelected(this, pixel);
        }
    }

    @Override
    public String getSymbolName() {

        return mSymbolName;
    }
}
