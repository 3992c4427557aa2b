/*
 * Builds a battery-shaped symbol from four icon pixels: a body image at the group origin and three
 * identical segment images spaced along it. The pixels sit in a Group inside the parent pane, and
 * a listener on the pane's size adds a scale transform to the group so the drawing follows
 * resizing. Each pixel gets its own click handler, while the pane gets a chain of click, resize
 * and drag handlers. Clicking a pixel selects only that pixel and reports it through the symbol
 * callback.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.PixelClickHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.ResizeHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.SymbolClickHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.SymbolDragHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.Icon;

import javafx.beans.InvalidationListener;
import javafx.scene.Group;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Scale;

public class Battery extends ASymbol {

    private final String mSymbolName;
    private Group mGroup;

    public Battery(String symbolName) {

        sParentNode = new Pane();
        mGroup = new Group();
        mSymbolName = symbolName;

        int xDelta = 0, yDelta = 0;
        IPixel pixel;

        // Scales by the ratio of the pane's new size to the group's current bounds, so a 100-wide
        // pane over a 50-wide group gives scaleX 2. A zero ratio, as for a pane with no width yet,
        // becomes 1 so the group is not flattened.
        final InvalidationListener resizeListner = observable -> {

            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();
            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();

            Scale scale;
            double scaleX = targetWidth / currentWidth;
            double scaleY = targetHeight / currentHeight;

            scaleX = scaleX == 0 ? 1 : scaleX;
            scaleY = scaleY == 0 ? 1 : scaleY;

            // A pivot at 0,0 keeps the group anchored to the pane's top-left corner while it
            // scales.
            scale = new Scale(scaleX, scaleY, 0, 0);

            mGroup.getTransforms().add(scale);
        };

        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);

        pixel = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAADAAAAAfCAMAAACWJr5WAAAAVFBMVEVNTU1NTU1LS0tMTExQ"
                + "UFBJSUlNTU1HcExNTU1PT09NTU1MTExOTk5NTU1MTExMTExNTU1NTU1LS0tLS0tOTk5MTExS"
                + "UlJLS0tOTk5NTU1NTU1MTEyHg+u9AAAAGnRSTlP99Pv3EEbrAP6s79qh+nZ/4dNsYFTIK0GN"
                + "v44XjqIAAAC7SURBVDjLtdRbEoIwDEDRQAWiGGkFUGX/+7T0IeWnJKr3k5nTGSANNL6p9p3e"
                + "FWkqRAAB3ODJCecIqgVAJkTcgMGBxzGTwhT0DlRNploMIAXXv4OLFHRsYFpXzQYlhtgg+fE/"
                + "BzYJuLsBEQCfAHSjMa0WAAOIoncw4SvFG7IL2gUgnH0jG/BnSUuHT0vHW390H+BLMBwyOVBu"
                + "73R+7W1Av7f5AAAtoHXzISdQEUx2RRPRetwcWp+URKoYXwfZOg6KGDJNAAAAAElFTkSuQmCC");
        sPixelGroup.add(pixel);

        pixel = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUBAMAAABCNWFYAAAAJ1BMVEVOTk5NTU3///9JSUmP"
                + "j49LS0tHR0d6enp+fn5DQ0OLi4uDg4PQ0NAbLs2vAAAAL0lEQVQI12NQAgIG19DQJAYHQQEj"
                + "3MQCEFEoKCiERDSiEhvhxEIQcXJa2iQGkPEA0JwPy+nhxkUAAAAASUVORK5CYII=");
        // The segments sit at x 14.5, 23.5 and 32.5 (each base plus 9.5, spaced 9 apart), all at y
        // 5.5. The literal 05 is octal and equals 5, and xDelta and yDelta stay 0.
        pixel.getNode().setLayoutX(05 + 9.5+ xDelta);
        pixel.getNode().setLayoutY(0 + 5.5 + yDelta);
        sPixelGroup.add(pixel);

        pixel = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUBAMAAABCNWFYAAAAJ1BMVEVOTk5NTU3///9JSUmP"
                + "j49LS0tHR0d6enp+fn5DQ0OLi4uDg4PQ0NAbLs2vAAAAL0lEQVQI12NQAgIG19DQJAYHQQEj"
                + "3MQCEFEoKCiERDSiEhvhxEIQcXJa2iQGkPEA0JwPy+nhxkUAAAAASUVORK5CYII=");
        pixel.getNode().setLayoutX(14 + 9.5+ xDelta);
        pixel.getNode().setLayoutY(0 + 5.5 + yDelta);
        sPixelGroup.add(pixel);

        pixel = new Icon(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUBAMAAABCNWFYAAAAJ1BMVEVOTk5NTU3///9JSUmP"
                + "j49LS0tHR0d6enp+fn5DQ0OLi4uDg4PQ0NAbLs2vAAAAL0lEQVQI12NQAgIG19DQJAYHQQEj"
                + "3MQCEFEoKCiERDSiEhvhxEIQcXJa2iQGkPEA0JwPy+nhxkUAAAAASUVORK5CYII=");
        pixel.getNode().setLayoutX(23 + 9.5+ xDelta);
        pixel.getNode().setLayoutY(0 + 5.5 + yDelta);
        sPixelGroup.add(pixel);

        //Register pixel mouse events.
        for (IPixel eachPixel : sPixelGroup) {
            mGroup.getChildren().add(eachPixel.getNode());
            // Each pixel gets its own handler instance and is added to the group before the group
            // joins the pane.
            eachPixel.setMouseHandler(new PixelClickHandler());
        }

        sParentNode.getChildren().add(mGroup);

        //Register symbol mouse events chain.
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // The handlers are linked click, then resize, then drag, and only the head of the chain is
        // attached to the pane.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        setMouseHandler(clickHandler);
    }

    @Override
    public void handleSymbolClick(IPixel pixel) {
        // Only the clicked pixel is selected and every other pixel is cleared; a pixel that is not
        // in this symbol leaves all of them cleared.
        for (IPixel eachPixel : sPixelGroup) {

            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(Boolean.TRUE);
            } else {
                eachPixel.setSelected(Boolean.FALSE);
            }
        }

        // The callback is optional; without one, the selection change stays local to the symbol.
        if (getCallback() != null) {
            getCallback().onSymbolSelected(this, pixel);
        }
    }

    @Override
    public String getSymbolName() {
        return mSymbolName;
    }

}
