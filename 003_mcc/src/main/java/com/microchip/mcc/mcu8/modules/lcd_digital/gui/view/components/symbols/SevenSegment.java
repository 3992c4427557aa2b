/*
 * Builds a seven-segment digit from seven image pixels placed at fixed offsets inside one Group.
 * That Group sits in the symbol's Pane and is rescaled whenever the Pane changes size. The
 * constructor fills the inherited sPixelGroup, adds each pixel's node to the Group, gives each
 * pixel a PixelClickHandler, and installs a chained click, resize and drag handler on the symbol
 * itself. handleSymbolClick later walks the same sPixelGroup to make the clicked segment the only
 * selected one and reports it through the callback. getSymbolName returns the name given at
 * construction.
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
 * This will represent a Seven Segment
 * 
 *
 */
public final class SevenSegment extends ASymbol {
	
	/** Container used to hold the pixels allowing resizing of the pixels */
	private Group mGroup;
	
	/**
	 * Set once from the constructor argument and returned unchanged by getSymbolName; a null
	 * argument is kept as null.
	 */
	private final String mSymbolName;

	public SevenSegment(String symbolName) {
		sParentNode = new Pane();
		mGroup = new Group();
		mSymbolName = symbolName;

		// Both offsets are fixed at zero, so every layout position below is used exactly as
		// written; changing them would shift all seven segments together within the Group.
		final int xDelta; // X Pos Differential
		final int yDelta; // Y Pos Differential

		xDelta = 0;
		yDelta = 0;
		
		// create the property change listener for the window to ensure the scaling is correct
        InvalidationListener resizeListner = observable -> {

            // The same listener is registered on both the width and height properties, so it runs
            // on either change and recomputes both axes each time.
            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();
            
            // Bounds in parent already include every Scale added before, so the ratio is relative
            // to the current drawn size. For example, a group drawn 63 wide in a pane that grows
            // to 126 gets a factor of 2, and a later call at that same size adds a factor of 1.
            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();
            
            double scaleX = targetWidth / currentWidth;
            double scaleY = targetHeight / currentHeight;
            
            // A pane of width or height zero gives a ratio of exactly zero, and substituting 1
            // keeps the group from collapsing to nothing; only an exact zero is replaced.
            scaleX = (scaleX == 0) ? 1 : scaleX;
            scaleY = (scaleY == 0) ? 1 : scaleY;
            
            Scale scale;
            scale = new Scale(scaleX, scaleY, 0, 0);

            // Transforms are appended rather than replaced, so the list grows by one Scale per
            // size change and the effective scale is the product of all of them.
            mGroup.getTransforms().add(scale);

        };

        /*
         *  Bind to size property changes of the parent node
         *  to allow the symbol to resize it self dependent on
         *  the surface.
         */
        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);


		// Horizontal bars sit at x 7 and the vertical bars at x 0 or 52. topH keeps the default
		// layoutY of 0, midH is at 46 and bottomH at 92, while the vertical bars start at y 6 and
		// 52. Segments are added clockwise from the top, then the middle, and that is their order
		// in sPixelGroup and in the Group's children.
		IPixel topH = new Icon("iVBORw0KGgoAAAANSUhEUgAAADEAAAALCAMAAADho5XlAAAAA3NCSVQICAjb4U/gAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAGXRFWHRTb2Z0d2FyZQB3d3cuaW5rc2NhcGUub3Jnm+48GgAAAJ9QTFRFAAAAVVVVSUlJQEBAVVVVTU1NVVVVTk5OVVVVUFBQR0dHUVFRTU1NUlJSTk5OS0tLUFBQTk5OTU1NTk5OTU1NTU1NTk5OTU1NTU1NTU1NTU1NTExMTU1NTU1NTU1NTU1NTU1NTU1NTU1NTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTU1NTU1Nyp2n8QAAADR0Uk5TAAYHCAkKDA0PEBITFBkaIiO3ub6/wcLGyMnLzNHU1dfa3+Dh5+j09fb29/f4+Pn6+vv7/Hwk6ikAAAB6SURBVBgZlcHpEsEwGAXQS4m91tr3La1Ildz3fzbRKb+Y+ZyDl9LAGscPF3+jdb+MQhCdKZHMFHLViaaM2bTgqXlCqXQfAo2Vpdz91MMo4z8eY3SPjnK3Qwh0dhml0m0bXnNtKXNZ1pFT05gSelFDIRha83blT1EF3hPI7l20o02eqwAAAABJRU5ErkJggg==");
		topH.getNode().setLayoutX(7 + xDelta);
		sPixelGroup.add(topH);
		IPixel topR = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
		topR.getNode().setLayoutX(52 + xDelta);
		topR.getNode().setLayoutY(6 + yDelta);
		sPixelGroup.add(topR);
		IPixel bottomR = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
		bottomR.getNode().setLayoutX(52 + xDelta);
		bottomR.getNode().setLayoutY(52 + yDelta);
		sPixelGroup.add(bottomR);
		IPixel bottomH = new Icon("iVBORw0KGgoAAAANSUhEUgAAADEAAAALCAMAAADho5XlAAAAA3NCSVQICAjb4U/gAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAGXRFWHRTb2Z0d2FyZQB3d3cuaW5rc2NhcGUub3Jnm+48GgAAAJ9QTFRFAAAAVVVVSUlJQEBAVVVVTU1NVVVVTk5OVVVVUFBQR0dHUVFRTU1NUlJSTk5OS0tLUFBQTk5OTU1NTk5OTU1NTU1NTk5OTU1NTU1NTU1NTU1NTExMTU1NTU1NTU1NTU1NTU1NTU1NTU1NTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTU1NTU1Nyp2n8QAAADR0Uk5TAAYHCAkKDA0PEBITFBkaIiO3ub6/wcLGyMnLzNHU1dfa3+Dh5+j09fb29/f4+Pn6+vv7/Hwk6ikAAAB6SURBVBgZlcHpEsEwGAXQS4m91tr3La1Ildz3fzbRKb+Y+ZyDl9LAGscPF3+jdb+MQhCdKZHMFHLViaaM2bTgqXlCqXQfAo2Vpdz91MMo4z8eY3SPjnK3Qwh0dhml0m0bXnNtKXNZ1pFT05gSelFDIRha83blT1EF3hPI7l20o02eqwAAAABJRU5ErkJggg==");
		bottomH.getNode().setLayoutX(7 + xDelta);
		bottomH.getNode().setLayoutY(92 + yDelta);
		sPixelGroup.add(bottomH);
		IPixel bottomL = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
		bottomL.getNode().setLayoutX(0 + xDelta);
		bottomL.getNode().setLayoutY(52 + yDelta);
		sPixelGroup.add(bottomL);
		IPixel topL = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
		topL.getNode().setLayoutX(0 + xDelta);
		topL.getNode().setLayoutY(6 + yDelta);
		sPixelGroup.add(topL);
		IPixel midH = new Icon("iVBORw0KGgoAAAANSUhEUgAAADEAAAALCAMAAADho5XlAAAAA3NCSVQICAjb4U/gAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAGXRFWHRTb2Z0d2FyZQB3d3cuaW5rc2NhcGUub3Jnm+48GgAAAJ9QTFRFAAAAVVVVSUlJQEBAVVVVTU1NVVVVTk5OVVVVUFBQR0dHUVFRTU1NUlJSTk5OS0tLUFBQTk5OTU1NTk5OTU1NTU1NTk5OTU1NTU1NTU1NTU1NTExMTU1NTU1NTU1NTU1NTU1NTU1NTU1NTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTU1NTU1Nyp2n8QAAADR0Uk5TAAYHCAkKDA0PEBITFBkaIiO3ub6/wcLGyMnLzNHU1dfa3+Dh5+j09fb29/f4+Pn6+vv7/Hwk6ikAAAB6SURBVBgZlcHpEsEwGAXQS4m91tr3La1Ildz3fzbRKb+Y+ZyDl9LAGscPF3+jdb+MQhCdKZHMFHLViaaM2bTgqXlCqXQfAo2Vpdz91MMo4z8eY3SPjnK3Qwh0dhml0m0bXnNtKXNZ1pFT05gSelFDIRha83blT1EF3hPI7l20o02eqwAAAABJRU5ErkJggg==");
		midH.getNode().setLayoutX(7 + xDelta);
		midH.getNode().setLayoutY(46 + yDelta);
		sPixelGroup.add(midH);
		
		// Runs only after all seven segments are in sPixelGroup, so every one of them gets its
		// node in the Group and its own PixelClickHandler instance; child order matches the order
		// added.
		for(IPixel eachPixel: sPixelGroup) {
			mGroup.getChildren().add(eachPixel.getNode());
			eachPixel.setMouseHandler(new PixelClickHandler());
		}
		
		// Attaching the filled Group to the Pane puts the segments under the node whose size
		// drives the resize listener.
		sParentNode.getChildren().add(mGroup);
		
		// Configure the Mouse Handlers for the symbol
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // setNext links click to resize to drag, and only the head of that chain, the click
        // handler, is installed on the symbol.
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
            // Matching uses equals, so after the loop the clicked pixel is the only selected one;
            // a null pixel or one not in this symbol leaves every segment deselected.
            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(Boolean.TRUE);
            } else {
                eachPixel.setSelected(Boolean.FALSE);
            }
        }

        // The callback is optional; when none is set the selection still changes, but nothing is
        // notified.
        if (getCallback() != null) {
            getCallback().onSymbolSelected(this, pixel);
        }
    }
	
	@Override
	public String getSymbolName() {
		return mSymbolName;
	}
}
