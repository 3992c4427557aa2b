/*
 * Builds a seven-segment digit symbol from seven Icon segments, three horizontal and four
 * vertical, placed at fixed offsets inside a Group within a Pane. The constructor appends the
 * segments to sPixelGroup in a set order: clockwise from the top, then the middle. It adds their
 * nodes to the group and gives each one a PixelClickHandler. As in the matrix symbol, a listener
 * on the pane's size scales the group, and the symbol gets a click, resize and drag handler chain.
 * handleSymbolClick selects the clicked segment, deselects the others and notifies the callback.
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

/**
 * Declared final, so no subclass can alter this fixed segment layout.
 */
public final class SevenSegment extends ASymbol {

    private final String mSymbolName;

    /**
     * Container for the seven segment nodes; scaling it resizes all segments as one and keeps
     * their offsets in proportion.
     */
    private Group mGroup;

    //--------------------------------------------------------------------------------------------//
    public SevenSegment(  String symbolName)
    {
        // The pane and group are created first because the resize listener below reads both
        // whenever it runs.
        sParentNode = new Pane();
        mGroup = new Group();

        mSymbolName = symbolName;

        // Offsets added to every segment position. Both are zero here, so each segment sits at its
        // literal coordinates, and changing them shifts the whole digit within the group.
        int xDelta = 0 ;
        int yDelta = 0;

        // Same scaling rule as the matrix symbol. Each width or height change divides the pane
        // size by the group's current bounds in its parent and adds a Scale with that ratio about
        // the origin. For example, a pane 120 high over a group 100 high gives scaleY 1.2.
        InvalidationListener resizeListner = (observable) ->        {

            //Find the ration of the parent node to the Group.
            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();

            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();

            double scaleX = ( targetWidth / currentWidth );
            double scaleY = ( targetHeight / currentHeight );

            // A zero ratio, which happens when the pane has zero width or height, falls back to 1
            // instead of collapsing the group.
            scaleX = ( scaleX == 0.00 ) ? 1 : scaleX;
            scaleY = ( scaleY == 0.00 ) ? 1 : scaleY;

            Scale scale = new Scale(scaleX,scaleY,0,0);
            mGroup.getTransforms().add( scale );

        };

        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);


        //Top Horizontal
        IPixel topH = new Icon("iVBORw0KGgoAAAANSUhEUgAAADEAAAALCAMAAADho5XlAAAAA3NCSVQICAjb4U/gAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAGXRFWHRTb2Z0d2FyZQB3d3cuaW5rc2NhcGUub3Jnm+48GgAAAJ9QTFRFAAAAVVVVSUlJQEBAVVVVTU1NVVVVTk5OVVVVUFBQR0dHUVFRTU1NUlJSTk5OS0tLUFBQTk5OTU1NTk5OTU1NTU1NTk5OTU1NTU1NTU1NTU1NTExMTU1NTU1NTU1NTU1NTU1NTU1NTU1NTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTU1NTU1Nyp2n8QAAADR0Uk5TAAYHCAkKDA0PEBITFBkaIiO3ub6/wcLGyMnLzNHU1dfa3+Dh5+j09fb29/f4+Pn6+vv7/Hwk6ikAAAB6SURBVBgZlcHpEsEwGAXQS4m91tr3La1Ildz3fzbRKb+Y+ZyDl9LAGscPF3+jdb+MQhCdKZHMFHLViaaM2bTgqXlCqXQfAo2Vpdz91MMo4z8eY3SPjnK3Qwh0dhml0m0bXnNtKXNZ1pFT05gSelFDIRha83blT1EF3hPI7l20o02eqwAAAABJRU5ErkJggg==");
        // The top bar is placed at (7, 0) because only x is set and layoutY keeps its JavaFX
        // default of 0. All horizontal bars start at x = 7, between the vertical segments at x = 0
        // and x = 52.
        topH.getNode().setLayoutX(7 + xDelta );
        sPixelGroup.add(topH);

        //Top Right Vert
        IPixel topR = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
        // Right-hand verticals sit at x = 52; this upper one starts at y = 6 and its lower twin at
        // y = 52.
        topR.getNode().setLayoutX(52 + xDelta);
        topR.getNode().setLayoutY(6 + yDelta);
        sPixelGroup.add(topR);

        //Bottom Right Vert
        IPixel bottomR = new  Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
        bottomR.getNode().setLayoutX(52 + xDelta);;
        bottomR.getNode().setLayoutY(52 + yDelta);
        sPixelGroup.add(bottomR);

        //Bottom Horizontal
        IPixel bottomH = new Icon("iVBORw0KGgoAAAANSUhEUgAAADEAAAALCAMAAADho5XlAAAAA3NCSVQICAjb4U/gAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAGXRFWHRTb2Z0d2FyZQB3d3cuaW5rc2NhcGUub3Jnm+48GgAAAJ9QTFRFAAAAVVVVSUlJQEBAVVVVTU1NVVVVTk5OVVVVUFBQR0dHUVFRTU1NUlJSTk5OS0tLUFBQTk5OTU1NTk5OTU1NTU1NTk5OTU1NTU1NTU1NTU1NTExMTU1NTU1NTU1NTU1NTU1NTU1NTU1NTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTU1NTU1Nyp2n8QAAADR0Uk5TAAYHCAkKDA0PEBITFBkaIiO3ub6/wcLGyMnLzNHU1dfa3+Dh5+j09fb29/f4+Pn6+vv7/Hwk6ikAAAB6SURBVBgZlcHpEsEwGAXQS4m91tr3La1Ildz3fzbRKb+Y+ZyDl9LAGscPF3+jdb+MQhCdKZHMFHLViaaM2bTgqXlCqXQfAo2Vpdz91MMo4z8eY3SPjnK3Qwh0dhml0m0bXnNtKXNZ1pFT05gSelFDIRha83blT1EF3hPI7l20o02eqwAAAABJRU5ErkJggg==");
        // The bottom bar at y = 92 has the largest vertical offset of any segment.
        bottomH.getNode().setLayoutX(7 + xDelta);
        bottomH.getNode().setLayoutY(92 + yDelta);
        sPixelGroup.add(bottomH);

        //Bottom Left Vert
        IPixel bottomL = new  Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
        // Left verticals use x = 0 and mirror the right ones at y = 52 and y = 6.
        bottomL.getNode().setLayoutX( 0 + xDelta);
        bottomL.getNode().setLayoutY( 52 + yDelta);;
        sPixelGroup.add(bottomL);

        //Top Left Vert
        IPixel topL = new  Icon("iVBORw0KGgoAAAANSUhEUgAAAAsAAAAtCAYAAAB4WZENAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAAEfSURBVDiN7dMxS8QwFMDx/0vtqgg3ODoJIg5yDoI4HNwgLc0dgh/Qb1Bp2kkRFDkQHRzcdRZRbm7uOegd8RSrjtI3JXk/XvJCIsxFmqbrURQd1XV9WFXVQ5gz4WQwGGwaYy6AbhRFV0mSrIV5mQ6stVuqegosvy8p8KSqfefc7axymqZdVT0J4LRQR0TOsyzbARBr7S5QqurS/PmDGKvqwYKqHgPfQYBFY0xugLgBvjWg+vE2muLXWBrVXyu3uMX/Cbc/pcVfYpGfPQ0RwQA94LnBjgErAFmWbQBnqtqRz1u9qGrinBsZgKIo7kRkT0QeAR9CY8y+c24Ec295OByueu8vgRVgPJlM+mVZ3swaDHGe5/dxHG8D1977XggBXgGbuF6bhioD9wAAAABJRU5ErkJggg==");
        topL.getNode().setLayoutX( 0 + xDelta);
        topL.getNode().setLayoutY( 6 + yDelta);
        sPixelGroup.add(topL);

        //Middle Horizontal
        IPixel midH = new  Icon("iVBORw0KGgoAAAANSUhEUgAAADEAAAALCAMAAADho5XlAAAAA3NCSVQICAjb4U/gAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAGXRFWHRTb2Z0d2FyZQB3d3cuaW5rc2NhcGUub3Jnm+48GgAAAJ9QTFRFAAAAVVVVSUlJQEBAVVVVTU1NVVVVTk5OVVVVUFBQR0dHUVFRTU1NUlJSTk5OS0tLUFBQTk5OTU1NTk5OTU1NTU1NTk5OTU1NTU1NTU1NTU1NTExMTU1NTU1NTU1NTU1NTU1NTU1NTU1NTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTExMTU1NTU1NTU1NTk5OTExMTU1NTU1NTU1Nyp2n8QAAADR0Uk5TAAYHCAkKDA0PEBITFBkaIiO3ub6/wcLGyMnLzNHU1dfa3+Dh5+j09fb29/f4+Pn6+vv7/Hwk6ikAAAB6SURBVBgZlcHpEsEwGAXQS4m91tr3La1Ildz3fzbRKb+Y+ZyDl9LAGscPF3+jdb+MQhCdKZHMFHLViaaM2bTgqXlCqXQfAo2Vpdz91MMo4z8eY3SPjnK3Qwh0dhml0m0bXnNtKXNZ1pFT05gSelFDIRha83blT1EF3hPI7l20o02eqwAAAABJRU5ErkJggg==");
        // The middle bar at y = 46 is added last, so it is the seventh entry after the six outer
        // segments taken clockwise from the top.
        midH.getNode().setLayoutX(7 + xDelta);
        midH.getNode().setLayoutY(46 + yDelta);
        sPixelGroup.add(midH);


        //Add the parent node and each pixel.
        for (IPixel eachPixel : sPixelGroup )
        {
            // Every segment node joins the group rather than the pane directly, so the resize
            // scale applies to all of them.
            mGroup.getChildren().add(eachPixel.getNode());
            eachPixel.setMouseHandler(new PixelClickHandler());
        }

        // Only the group is added to the pane, so the pane's size changes drive the group's scale.
        sParentNode.getChildren().add(mGroup);


        //Set Up the default Handlers for the Symbol.
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // Symbol-level mouse events enter at SymbolClickHandler, which is linked through setNext
        // to ResizeHandler and then SymbolDragHandler, fixing their order.
        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        setMouseHandler(clickHandler);
    }

    //--------------------------------------------------------------------------------------------//
    @Override
    public void handleSymbolClick(IPixel pixel)
    {

        // The segment equal to the clicked pixel is selected and every other one is deselected, so
        // picking a new segment clears the previous choice. By the equals contract a null pixel
        // matches none, so all are deselected and the callback still receives null.
        for( IPixel eachPixel : sPixelGroup)
        {
            if( eachPixel.equals(pixel) )
                eachPixel.setSelected(Boolean.TRUE);
            else
                eachPixel.setSelected(Boolean.FALSE);
        }

        // The callback is optional; without one the selection still changes but no one is
        // notified.
        if( getCallback() != null )
            getCallback().onSymbolSelected(this, pixel);
    }

    @Override
    public String getSymbolName() {
        return mSymbolName;
    }
}
