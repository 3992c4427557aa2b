/*
 * Builds a battery symbol from four Icon pixels: one image at the origin and three copies of a
 * second image at x 14.5, 23.5 and 32.5, all at y 5.5. The pixels sit in a Group inside a Pane. A
 * listener on the pane's width and height appends Scale transforms to the group, so the whole
 * drawing follows the pane's size. Each pixel gets a PixelClickHandler, and the pane gets a chain
 * of symbol click, resize and drag handlers. handleSymbolClick selects one pixel and reports the
 * symbol and pixel through the callback.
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

public class Battery extends ASymbol {
    private final String mSymbolName;
    /**
     * Holds every pixel node so that one Scale resizes all of them and keeps their relative
     * positions.
     */
    private Group mGroup;

    public Battery(String symbolName) {
        super();
        sParentNode = new Pane();
        mGroup = new Group();
        mSymbolName = symbolName;

        // Offsets added to each positioned icon; both are zero here, so the icons sit at their
        // literal coordinates.
        int xDelta = 0;
        int yDelta = 0;

        // Computes the ratio of the pane size to the group's bounds in parent. Those bounds
        // already include the Scales added earlier, so each new Scale in the growing transform
        // list applies only the remaining ratio. Example: a pane 100 wide with a group 50 wide
        // gives scaleX 2.
        InvalidationListener resizeListner = observable -> {

            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();
            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();
            double scaleX = targetWidth / currentWidth;
            double scaleY = targetHeight / currentHeight;

            // cope with a dodgy initial zero scale 
            scaleX = (scaleX == 0) ? 1 : scaleX;
            scaleY = (scaleY == 0) ? 1 : scaleY;

            // A pivot of 0,0 keeps the group's top-left corner fixed while it scales.
            Scale scale = new Scale(scaleX, scaleY, 0, 0);
            mGroup.getTransforms().add(scale);
        };

        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);

        // This first icon keeps the default layout position of 0,0.
        IPixel pixel = new Icon("iVBORw0KGgoAAAANSUhEUgAAADAAAAAfCAMAAACWJr5WAAAAVFBMVEVNTU1NTU1LS0tMTExQUFBJSUlNTU1HcExNTU1PT09NTU1MTExOTk5NTU1MTExMTExNTU1NTU1LS0tLS0tOTk5MTExSUlJLS0tOTk5NTU1NTU1MTEyHg+u9AAAAGnRSTlP99Pv3EEbrAP6s79qh+nZ/4dNsYFTIK0GNv44XjqIAAAC7SURBVDjLtdRbEoIwDEDRQAWiGGkFUGX/+7T0IeWnJKr3k5nTGSANNL6p9p3eFWkqRAAB3ODJCecIqgVAJkTcgMGBxzGTwhT0DlRNploMIAXXv4OLFHRsYFpXzQYlhtgg+fE/BzYJuLsBEQCfAHSjMa0WAAOIoncw4SvFG7IL2gUgnH0jG/BnSUuHT0vHW390H+BLMBwyOVBu73R+7W1Av7f5AAAtoHXzISdQEUx2RRPRetwcWp+URKoYXwfZOg6KGDJNAAAAAElFTkSuQmCC");
        sPixelGroup.add(pixel);

        // The same variable is reused for each Icon. The order of additions to sPixelGroup sets
        // the suffixes A to D that ASymbol.setMacro appends to a non-empty macro.
        pixel = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUBAMAAABCNWFYAAAAJ1BMVEVOTk5NTU3///9JSUmPj49LS0tHR0d6enp+fn5DQ0OLi4uDg4PQ0NAbLs2vAAAAL0lEQVQI12NQAgIG19DQJAYHQQEj3MQCEFEoKCiERDSiEhvhxEIQcXJa2iQGkPEA0JwPy+nhxkUAAAAASUVORK5CYII=");

        pixel.getNode().setLayoutX(14.5 + xDelta);
        pixel.getNode().setLayoutY(5.5 + yDelta);
        sPixelGroup.add(pixel);

        pixel = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUBAMAAABCNWFYAAAAJ1BMVEVOTk5NTU3///9JSUmPj49LS0tHR0d6enp+fn5DQ0OLi4uDg4PQ0NAbLs2vAAAAL0lEQVQI12NQAgIG19DQJAYHQQEj3MQCEFEoKCiERDSiEhvhxEIQcXJa2iQGkPEA0JwPy+nhxkUAAAAASUVORK5CYII=");
        pixel.getNode().setLayoutX(23.5 + xDelta);
        pixel.getNode().setLayoutY(5.5 + yDelta);
        sPixelGroup.add(pixel);

        pixel = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUBAMAAABCNWFYAAAAJ1BMVEVOTk5NTU3///9JSUmPj49LS0tHR0d6enp+fn5DQ0OLi4uDg4PQ0NAbLs2vAAAAL0lEQVQI12NQAgIG19DQJAYHQQEj3MQCEFEoKCiERDSiEhvhxEIQcXJa2iQGkPEA0JwPy+nhxkUAAAAASUVORK5CYII=");
        pixel.getNode().setLayoutX(32.5 + xDelta);
        pixel.getNode().setLayoutY(5.5 + yDelta);
        sPixelGroup.add(pixel);

        // Nodes go into the group, not straight into the pane, so the Scale covers them all.
        for (IPixel eachPixel : sPixelGroup) {
            mGroup.getChildren().add(eachPixel.getNode());
            eachPixel.setMouseHandler(new PixelClickHandler());

        }
        sParentNode.getChildren().add(mGroup);

        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // Create chain of handlers.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        // Attaches the head of the chain, clickHandler, to the parent pane.
        setMouseHandler(clickHandler);
    }

    /**
     * Handle mouse click on the symbol
     * @param pixel
     */
    public void handleSymbolClick(IPixel pixel) {
        // Matches the clicked pixel with equals and deselects every other pixel, so at most one is
        // highlighted. A null pixel, or one not in the group, deselects them all.
        for (IPixel eachPixel : sPixelGroup) {
            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(true);
            } else {
                eachPixel.setSelected(false);
            }
        }
        // The callback is optional; without one, only the highlight changes.
        if (this.getCallback() != null) {
            this.getCallback().onSymbolSelected(this, pixel);
        }
    }

    /**
     * Get the name of the symbol
     * @return
     */
    public String getSymbolName() {
        return mSymbolName;
    }
}
