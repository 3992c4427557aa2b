/*
 * Builds a dot-matrix symbol of 38 columns by 7 rows of identical Icon pixels, 266 of them, on a
 * 15-unit grid inside a Group within a Pane. A listener on the pane's width and height scales the
 * group toward the pane's size. Each pixel gets a PixelClickHandler, and the symbol itself gets a
 * click, resize and drag chain. handleSymbolClick selects the pixel equal to the clicked one,
 * deselects the rest and reports the click to the callback.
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

public class PixelMatrix extends ASymbol
{

    private final String mSymbolName;

    /**
     * Holds every pixel node, so that one Scale transform on it resizes the whole grid together.
     */
    private Group mGroup;



    //--------------------------------------------------------------------------------------------//
    public PixelMatrix( String symbolName)
    {

        mSymbolName = symbolName;


        sParentNode = new Pane();
        mGroup = new Group();

        // Runs on each width or height change of the pane. It divides the pane size by the group's
        // current bounds in its parent, which already reflect Scales added by earlier runs, and
        // adds a new Scale about the origin. Example: a pane 600 wide over a group 300 wide gives
        // scaleX 2.
        InvalidationListener resizeListner = (observable) ->        {

            //Find the ration of the parent node to the Group.
            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();

            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();

            double scaleX = ( targetWidth / currentWidth );
            double scaleY = ( targetHeight / currentHeight );

            // A zero ratio, as when the pane has zero width or height, falls back to 1 so the
            // group is not shrunk to nothing.
            scaleX = ( scaleX == 0.00 ) ? 1 : scaleX;
            scaleY = ( scaleY == 0.00 ) ? 1 : scaleY;

            Scale scale = new Scale(scaleX,scaleY,0,0);
            mGroup.getTransforms().add( scale );

        };

        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);




        // Column c sits at x = 15c and row r at y = 15r, so the last pixel of the 38 by 7 grid
        // lands at (555, 90).
        int xPosition = 0, yPosition = 0;

        for( int column = 0; column < 38; column++)
        {
            // Each new column starts again at the top row.
            yPosition = 0;

            for( int row = 0; row < 7; row++)
            {

                IPixel pixel = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAwAAAAMAgMAAAArG7R0AAAACVBMVEVNTU1NTU1MTEwbB7KpAAAAA3RSTlP12OHXlegcAAAAFElEQVQI12OYGhrG4MDASBQGqgUAfBQFC3s50KMAAAAASUVORK5CYII=");

                pixel.getNode().setLayoutX( xPosition );
                pixel.getNode().setLayoutY( yPosition );

                sPixelGroup.add(pixel);

                yPosition += 15;
            }

            xPosition += 15;
        }

        //Add the parent node and each pixel.
        for (IPixel eachPixel : sPixelGroup )
        {
            mGroup.getChildren().add(eachPixel.getNode());
            // Pixels here get only the click handler, with no drag handler chained.
            eachPixel.setMouseHandler(new PixelClickHandler());
        }

        sParentNode.getChildren().add(mGroup);

        //Set Up the default Handlers for the Symbol.
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        clickHandler.setNext(resizeHandler);
        resizeHandler.setNext(dragHandler);

        setMouseHandler(clickHandler);

    }

    //--------------------------------------------------------------------------------------------//
    @Override
    public void handleSymbolClick(IPixel pixel)
    {

        // By the equals contract a null pixel matches nothing, so every pixel is deselected and
        // the callback still receives null.
        for( IPixel eachPixel : sPixelGroup)
        {
            if( eachPixel.equals(pixel) )
                eachPixel.setSelected(Boolean.TRUE);
            else
                eachPixel.setSelected(Boolean.FALSE);
        }

        if( getCallback() != null )
            getCallback().onSymbolSelected(this, pixel);
    }

    @Override
    public String getSymbolName() {
        return mSymbolName;
    }
}
