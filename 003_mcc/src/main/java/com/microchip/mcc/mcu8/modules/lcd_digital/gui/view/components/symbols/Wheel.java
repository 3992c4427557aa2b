/*
 * Builds a selectable wheel symbol out of a center piece and nine spoke pieces, each an Icon laid
 * out at fixed coordinates inside one Group. The constructor registers each piece in the inherited
 * sPixelGroup, gives each piece its own PixelClickHandler, puts the Group into the parent Pane,
 * and attaches a click, resize and drag handler chain to the symbol. A listener on the parent
 * Pane's width and height rescales the Group whenever the Pane changes size. When a piece is
 * clicked, handleSymbolClick marks only that piece as selected and passes the symbol and piece to
 * the registered callback.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.PixelClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.ResizeHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.SymbolClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.SymbolDragHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.Icon;

import javafx.beans.InvalidationListener;
import javafx.scene.Group;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Scale;

/**
 * Holds the Group that holds every wheel piece, so the pieces are laid out, scaled and added to
 * the parent as one unit.
 */
public final class Wheel extends ASymbol {
    /**
     * Fixed at construction and returned unchanged by getSymbolName.
     */
    private final String mSymbolName;
    /**
     * Assigned only in the instance initializer; the resize listener and the piece loop both
     * depend on it being non-null.
     */
    private Group mGroup;

    {
        // == Set up the group per symbol

        sParentNode = new Pane();
        // The initializer runs before the constructor body, so both nodes exist by the time the
        // resize listener is created and registered.
        mGroup = new Group();

    }

    /**
     * Pieces must be added to sPixelGroup before the loop below runs, because that loop is what
     * moves them into mGroup and wires their handlers.
     */
    public Wheel(final String symbolName) {
        mSymbolName = symbolName;

        // Zero offsets that are added to every piece's layout coordinates, so changing them shifts
        // the whole wheel while the pieces keep their relative positions.
        final int xDelta = 0;
        final int yDelta = 0;

        // Rescales the group to fill the parent pane whenever its size changes
        final InvalidationListener resizeListner = observable -> {
            final double targetWidth = sParentNode.getWidth();
            final double targetHeight = sParentNode.getHeight();

            // Bounds in parent include the Scale transforms already applied, so each ratio below
            // is measured against the group's current scaled size.
            final double currentWidth = mGroup.getBoundsInParent().getWidth();
            final double currentHeight = mGroup.getBoundsInParent().getHeight();

            // Example: if the parent is 100 wide and the group's scaled bounds are 50 wide, scaleX
            // is 2, and the appended Scale brings the group to 100 wide.
            double scaleX = targetWidth / currentWidth;
            double scaleY = targetHeight / currentHeight;

            // When the parent has zero width or height, the ratio would be 0; using 1 instead
            // leaves that axis at its current size rather than collapsing the group.
            scaleX = scaleX == 0 ? 1 : scaleX;
            scaleY = scaleY == 0 ? 1 : scaleY;

            // The pivot is at 0,0, so the group grows and shrinks from its top-left corner and
            // stays anchored there in the Pane.
            final Scale scale = new Scale(scaleX, scaleY, 0, 0);
            // The Scale is appended to the existing transforms, so its effect multiplies with the
            // earlier scales.
            mGroup.getTransforms().add(scale);
        };

        // The same listener is registered on both axes, so a change to both width and height fires
        // it twice; the second call works from the already rescaled bounds.
        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);

        // Each piece is an Icon built from the string passed to its constructor and placed at a
        // hard-coded layout position inside the group.
        final IPixel center = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABQAAAASCAMAAABsDg4iAAAAbFBMVEVOTk5NTU1RUVFNTU1NTU1NTU1OTk5NTU1HcExMTExMTExNTU1MTExTU1NRUVFMTExNTU1MTExMTExNTU1iYmJPT09UVFRHR0dTU1NLS0sAAABOTk5JSUlXV1dLS0tMTExQUFBLS0tNTU1MTEwxqj2lAAAAInRSTlP9hhv21PP6/gD87efgNjKCn5W+0A1eQBIlXwIkVyatyVbjnVNcBQAAALpJREFUGBkFwQWCw0AAxLBpA+OUj5m8///jSQHg62fJsMvDGYAAj3Ntk1aPL0Dgstqoaut6gbBfrTZJqmk+CEdr02Wep6bWA3mzttsOYLdF6zVHa/IEAJ8jtoek2hkAYK52y6j2DgDgrtqRUe0NAOBW7chWzQkA4FTtloM17gBgN2KdcrWa3u9hf99o/Q6L1XYsy2g0Tu/hNVZtUjX2TOB5tVXV1v5CgJeTtlm36t8eCADnee2w08MFgH/S/RTE86/4KgAAAABJRU5ErkJggg==");
        center.getNode().setLayoutX(24 + xDelta);
        center.getNode().setLayoutY(22 + yDelta);
        // Adding each piece here is what makes it part of the group, take part in selection and
        // get a click handler.
        sPixelGroup.add(center);

        final IPixel spoke1 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAAA0AAAAWCAMAAAAsJOYWAAAAXVBMVEVNTU1NTU1NTU1NTU1MTExOTk5NTU1NTU1HcExOTk5NTU1MTExNTU1NTU1NTU1MTExNTU1QUFBNTU1HR0dPT09OTk5NTU1MTExLS0tNTU1VVVVMTExNTU1LS0tNTU3IKU76AAAAHnRSTlP90KS3+e/j/gD91QL0rIhf6jHfSJLFnG/+cAlokilPR/iPAAAAgklEQVQY00XPyRaEIAxE0VKgE8SRnif+/zM1QqBW3M3LARZtIyxId7xXm3RwGNAU0VPTHUuqpAkfUhHNYOdVaQF3Kp/+4JrxFMDvmrQM3jTq10OMIhpEGiUjGqic+4lMUfqK5pyhtImuWXgFUfBnBiOL2J1fxCWry+qybvH5mEzsmXcTGhPPSqf1YgAAAABJRU5ErkJggg==");
        spoke1.getNode().setLayoutX(28 + xDelta);
        spoke1.getNode().setLayoutY(0 + yDelta);
        sPixelGroup.add(spoke1);

        final IPixel spoke2 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABYAAAAWCAMAAADzapwJAAAAZlBMVEVHcExNTU1MTExNTU1JSUlNTU1MTExNTU1NTU1OTk5MTExNTU1MTExNTU1NTU1MTExWVlZISEhMTExNTU1OTk5NTU1PT09NTU1NTU1MTExQUFBPT09LS0tNTU1NTU1PT09LS0tNTU2LQTSfAAAAIXRSTlMA8fW1BO1Z/v394UD8CuemHUjBUq28OnLWxzOngttnrn18w2auAAAAo0lEQVQYGWXAB6KCMAAD0ACFpCz3+Gvk/pdUaUXFh4ehPh/x7mDGfcBCQ1GuG7wIBWlT3A54Ulm+EYsdZjvKCcU/ZKEmfaf+jKRy9Kzo/zHZUJ6VOmES6khnlH6R7ElnVN8g6SRnVLlBNsoZY/GJbEU6iRzXyI6Sk8ifAXetnIhbzE6RnogrPIzyRPrGk671FRUbvAgHmio7LH1J7RrvPiosXADOtRSQxbu/JwAAAABJRU5ErkJggg==");
        spoke2.getNode().setLayoutX(39 + xDelta);
        spoke2.getNode().setLayoutY(5 + yDelta);
        sPixelGroup.add(spoke2);

        final IPixel spoke3 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABgAAAANCAMAAACEsl7iAAAAb1BMVEVNTU1NTU1MTExNTU1MTExNTU1TU1NNTU1HcExOTk5OTk5OTk5NTU1NTU1VVVVNTU1NTU1OTk5NTU1SUlJNTU2AgIBNTU1PT09NTU1MTExVVVVMTExMTExOTk5PT09OTk5KSkoAAABQUFBMTExNTU20DTmjAAAAJHRSTlP91V/c9foU/gD98Jyl7R6AaaznOMoCsrnGzQyJ54pxllkBQMYMQ//4AAAAhklEQVQYGW3Ahw6CUBQD0AIP2qvi3nv0/79RYyQI4UB91SUrJxLUcZwVIMpaglqb/AACdHgqqJGvSwfoD3om6Gu1TQ7QP3wJkqaT2gG6hZGgecYA3QFWWAJ0Hz3HmB7ABXJ6AApU4X8kI4BIeCQ0gh+2kUbLDDeiTPW5yPa7xfh0vT8rfb0BCRwW9ln+hHsAAAAASUVORK5CYII=");
        spoke3.getNode().setLayoutX(44 + xDelta);
        spoke3.getNode().setLayoutY(21 + yDelta);
        sPixelGroup.add(spoke3);

        final IPixel spoke4 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABkAAAARCAMAAAAfZPc8AAAAY1BMVEVHcExMTExNTU1PT09OTk5TU1NNTU1NTU1NTU1OTk5VVVVNTU1OTk5LS0tMTExOTk5NTU1MTExMTExNTU1NTU1NTU1LS0tRUVFOTk5NTU1OTk5PT09OTk5OTk5LS0tUVFRNTU37lHQbAAAAIHRSTlMA2fsJ8yXH/v39FuurXMw3itx94oNyjky4ZDGsl6T3QKZrdBsAAACSSURBVBgZbcAHjoNAFANQAzPYn/S2NcX3P2UgCFHEQ6tI9a3CiuYZooprg6XarRB5uWdMneleiN48/jCok0chevN/wMeuFD1B0ennG618ojwj27FH60tBLyV0ckHRc7/oXcugR4wag1xY9EDKGB1Lyj1yi6lmT9EdpQpzu0TZlm9YqrYMUieseF2oOGDVOR3ReQPiehQAytSunAAAAABJRU5ErkJggg==");
        spoke4.getNode().setLayoutX(41 + xDelta);
        spoke4.getNode().setLayoutY(34 + yDelta);
        sPixelGroup.add(spoke4);

        final IPixel spoke5 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABIAAAAXCAMAAAAx3e/WAAAAXVBMVEVHcExNTU1OTk5OTk5MTExMTExWVlZNTU1NTU1MTExNTU1KSkpTU1NNTU1MTExOTk5NTU1MTExPT09VVVVNTU1OTk5VVVVLS0tMTExMTExRUVFGRkZPT09OTk5NTU2Q6/djAAAAHnRSTlMA/POo1voh/f6E5EQS68SarXgyA/fLGMu1TSkLatAPzBaSAAAAkUlEQVQY012RWxaDIAxEQcEM1netfWf/y5RjIcTmj8tczgDGxGm+k1GzzLXzsB+FKnAcWhuFiA/mCnI/BARB4yGe1IUTg/s/jMGiDgkpdRZT1DdJTNQ2Iyaf1BrJLOqFSyyrqyBRbxCU1cCFJbUjKyni6lQDBDu8VA0i+GkzuYYFEffhqp42ovtTf4l59GMnix1mQBO9lFKvJAAAAABJRU5ErkJggg==");
        spoke5.getNode().setLayoutX(34 + xDelta);
        spoke5.getNode().setLayoutY(39 + yDelta);
        sPixelGroup.add(spoke5);

        final IPixel spoke6 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAWCAMAAAD+dOxOAAAAbFBMVEVNTU1NTU1GRkZMTExMTExNTU1NTU1HcExNTU1OTk5gYGBOTk5QUFBMTExMTExMTExNTU1OTk5NTU1MTExMTExbW1tNTU1PT09XV1dNTU1MTExMTExOTk5NTU1NTU1MTExRUVFNTU1QUFBNTU1LhNQsAAAAI3RSTlP97AP8+NbmAP7+CIQMsM5g8i++ZqEctHs1yHJU895CxRY/mfz9IoQAAACiSURBVBgZNcAFgsIAEATBBpL0Bpdzlfn/Hy9G4d1796KKi+2ZTfu2FhcHklTT4ewCSapf4aztM6LFyanvM+oPOOnIqHLD0S6VEexRXZ/JhJWoPlRlwlHUfUMmVX+iPlVl0udX9HFDZjSKvlZlxqfiZUMWdVBsyaJyUr6KLGCrHJvc0al8AJVJf1XZ7tomPVQqzyrq+nZdVYC9irOf3ffqqPoPsDsWqEiMoMAAAAAASUVORK5CYII=");
        spoke6.getNode().setLayoutX(17 + xDelta);
        spoke6.getNode().setLayoutY(39 + yDelta);
        sPixelGroup.add(spoke6);

        final IPixel spoke7 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABkAAAASCAMAAACZ8IWSAAAAb1BMVEVHcExMTExNTU1NTU1NTU03NzdWVlZNTU1NTU1MTExOTk5NTU1LS0tNTU1NTU1NTU1MTExNTU1RUVFMTExMTExOTk5OTk5MTExVVVVNTU1OTk5MTExMTExNTU1QUFBOTk5mZmZNTU1aWlpMTExNTU0kqFmrAAAAJHRSTlMAZuD75gIc/f74r+9O9mu2/qgk6dgvjM8YK6K5x3hdlAVCEcKpyacuAAAAm0lEQVQYGW3BBwKCQAADsDKOFgEV9579/xsVF4gm+KO8pmv8Wm0KsrqgJ0RLkrIH+DKpC1FuJGe0hrOxKL9Md3jKNoVJv4lVicZhSVH+kNIMwGkxNSm3qFEAUFci3SHmQzRiy11UusbDJJf8IWob8BKN6Tcx2aM1MP1EpXN0hFjynahRwJdVRdlUHqGvJEXPMvxamMkRf9XxHD03h04VF12G5PcAAAAASUVORK5CYII=");
        spoke7.getNode().setLayoutX(2 + xDelta);
        spoke7.getNode().setLayoutY(33 + yDelta);
        sPixelGroup.add(spoke7);

        final IPixel spoke8 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABgAAAANCAMAAACEsl7iAAAAclBMVEVNTU1NTU1NTU1QUFBNTU1NTU1MTExHcExNTU1OTk5NTU1NTU1NTU1NTU1NTU1PT09NTU1ERERNTU1MTExNTU1OTk5LS0sAAABJSUlVVVVNTU1NTU1NTU1PT09OTk5LS0tNTU1VVVVLS0tLS0tNTU1NTU1NsfagAAAAJXRSTlP92ZkL+d78AP797O/Rb6OKwQ955/OU9wFGIbrmxqsXWDInj2OpV1/fkgAAAIlJREFUGNNty8kSglAQQ9EADzrNDOKIs+b/f9GNFEpxlrkVmNUhja+2BLMxgEibbhk6QgSIdJv8hV6UJALKymo/h9b1RUC79jCFAprRqbw+mhkS/gZJBJn2hpdcS4Rv8Ca14okoW9vxQAEHuLwVhigfAiSR7o5JZDAzs+R+q5r4cjqX0ZgPIcDjDzwlF2YzHlLOAAAAAElFTkSuQmCC");
        spoke8.getNode().setLayoutX(1 + xDelta);
        spoke8.getNode().setLayoutY(19 + yDelta);
        sPixelGroup.add(spoke8);

        final IPixel spoke9 = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAABUAAAAWCAMAAAAYXScKAAAAdVBMVEVHcExNTU1MTExNTU1OTk5OTk5NTU1NTU1NTU1NTU1MTExMTExNTU1OTk5NTU1MTExOTk5NTU1LS0tMTExNTU1NTU1VVVVQUFBPT09OTk5VVVVOTk5NTU1LS0tNTU1OTk5OTk5NTU1MTExOTk5OTk5NTU1MTExDjp7UAAAAJXRSTlMA4MDyBHXq/f76g8Xb9tUPpe5a0zErG1NrSBg7FGa6J5e2jXwk1yBkOwAAAKRJREFUGBltwAd2gzAAA1BBDJLJJEn3HvL9j9gCdqB5/Si6VYdr58qM3/jrM4rUCUtvlSmbbjBrIukBt3tkoRblkVwja5lS8oS6w+TVciH2AZPaciEfkH0kuiDPyL5IZ+IGxT3pTOpQHEl5wviM4iFSHolrXDxtKY+Ujri4WVEescfssZU8EN8x21eSB7HFQthJtvuXgKWwFr25xbUDT/hHs8OvH3hFFeCk+lkbAAAAAElFTkSuQmCC");
        spoke9.getNode().setLayoutX(9 + xDelta);
        spoke9.getNode().setLayoutY(4 + yDelta);
        sPixelGroup.add(spoke9);

        // The loop covers every registered piece; a piece created but never added to sPixelGroup
        // would not be shown or be clickable.
        for (final IPixel eachPixel : sPixelGroup) {
            mGroup.getChildren().add(eachPixel.getNode());
            // Each piece gets its own handler instance instead of sharing one.
            eachPixel.setMouseHandler(new PixelClickHandler());
        }

        // The group goes into the Pane only after all pieces are in it, so the Pane receives the
        // complete wheel as a single child.
        sParentNode.getChildren().add(mGroup);

        final IMouseHandler clickHandler = new SymbolClickHandler();
        final IMouseHandler resizeHandler = new ResizeHandler();
        final IMouseHandler dragHandler = new SymbolDragHandler();
        // The handlers are linked in a fixed order: the click handler points to the resize
        // handler, which points to the drag handler.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);
        // Only the click handler, the head of the chain, is installed on the symbol; the other two
        // are reached through the setNext links.
        setMouseHandler(clickHandler);
    }

    @Override
    public void handleSymbolClick(final IPixel pixel) {
        // Selection is exclusive: the piece equal to the clicked one is selected and every other
        // piece is deselected. If no piece matches, all of them end up deselected.
        for (final IPixel eachPixel : sPixelGroup) {
            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(Boolean.TRUE);
            } else {
                eachPixel.setSelected(Boolean.FALSE);
            }
        }

        // Notification is skipped when no callback is set. It happens after the selection states
        // are updated, so a listener sees the new selection.
        if (getCallback() != null) {
            getCallback().onSymbolSelected(this, pixel);
        }
    }

    @Override
    public String getSymbolName() {
        return mSymbolName;
    }

}
