package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.PixelClickHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.ResizeHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.SymbolClickHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.SymbolDragHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.TextPixel;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.Group;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Scale;

/**
 * A symbol made of a single TextPixel. It is scaled to fill its parent pane and has click, resize
 * and drag mouse handling.
 */
public final class TextSegment extends ASymbol {
    /**
     * Symbol name
     */
    private final String mSymbolName;

    /**
     * Create a text segment
     * @param symbolName {@link String} The symbol name
     */
    public TextSegment(final String symbolName) {
        mSymbolName = symbolName;

        /* Create a parent node */
        sParentNode = new Pane();
        /* Create a group to store group the symbol's pixels */
        mGroup = new Group();

        /* Create a text pixel */
        final IPixel pixel = new TextPixel();
        // This is the only pixel added here. The loop below wires every pixel in sPixelGroup at
        // that point into mGroup.
        sPixelGroup.add(pixel);

        for (final IPixel eachPixel : sPixelGroup) {
            /* Add the pixels to the group */
            mGroup.getChildren().add(eachPixel.getNode());
            /* Add a mouse handler to the pixels */
            eachPixel.setMouseHandler(new PixelClickHandler());
        }
        /* Add the group to the parent node */
        sParentNode.getChildren().add(mGroup);

        /* Resize listener */
        final InvalidationListener resizeListner = new InvalidationListener(){

            /**
             * Scale the symbol if and only if the container has been resized.
             * @param observable {@link Observable} The resize observable
             */
            @Override
            public void invalidated(final Observable observable) {
                final double targetWidth = sParentNode.getWidth();
                final double targetHeight = sParentNode.getHeight();

                final double currentWidth = mGroup.getBoundsInParent().getWidth();
                final double currentHeight = mGroup.getBoundsInParent().getHeight();

                // Bounds in parent include the Scales already added. The ratio is therefore taken
                // against the current on-screen size, and each new Scale composes with the earlier
                // ones. Example: content 50 wide, already shown at 100, parent 200 wide gives
                // scaleX = 2.0, for 200 on screen.
                double scaleX = targetWidth/currentWidth;
                double scaleY = targetHeight/currentHeight;

                // A parent of zero size gives a ratio of 0. In that case 1.0 is used, so the group
                // is left unscaled on that axis instead of collapsing to nothing.
                scaleX = scaleX == 0 ? 1.0 : scaleX;
                scaleY = scaleY == 0 ? 1.0 : scaleY;

                // The pivot is 0,0, so the group grows and shrinks from its top-left corner.
                final Scale scale = new Scale(scaleX, scaleY, 0, 0);
                mGroup.getTransforms().add(scale);
            }
        };

        /* Attach resize listener to both the  width and the height properties of the parent node  */
        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);

        /* Add different handlers */
        final IMouseHandler clickHandler = new SymbolClickHandler();
        final IMouseHandler resizeHandler = new ResizeHandler();
        final IMouseHandler dragHandler = new SymbolDragHandler();

        // The chain runs click, then resize, then drag. Only the head is attached below, so a
        // handler not linked here is never reached.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        /* Attach the first handler to the class (all handlers are linked and are part of the same chain of responsibility, with the first one attached */
        setMouseHandler(clickHandler);
    }

    /**
     * Exactly the clicked pixel is selected and every other pixel is deselected. A pixel that is
     * not in the group leaves all of them deselected. The callback is optional.
     */
    @Override
    public void handleSymbolClick(final IPixel pixel) {
        for (final IPixel eachPixel : sPixelGroup) {
            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(Boolean.TRUE);
            } else {
                eachPixel.setSelected(Boolean.FALSE);
            }
        }

        /* If a callback is defined, use it to notify that the symbol has been selected */
        if (getCallback() != null) {
            getCallback().onSymbolSelected(this, pixel);
        }
    }

    @Override
    public String getSymbolName() {
        return mSymbolName;
    }

    /**
     * Group used to store the pixels of the symbol
     */
    private Group mGroup;
}
