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
 * This will represent a Pixel Matrix
 * 
 *
 */
public class PixelMatrix extends ASymbol {

	/** Container used to hold the pixels allowing resizing of the pixels */
	private Group mGroup;
	
	private final String mSymbolName;

	public PixelMatrix(String symbolName) {
		sParentNode = new Pane();
		mGroup = new Group();
		mSymbolName = symbolName;
		
		// create the property change listener for the window to ensure the scaling is correct
        InvalidationListener resizeListner = observable -> {

            double targetWidth = sParentNode.getWidth();
            double targetHeight = sParentNode.getHeight();
            
            double currentWidth = mGroup.getBoundsInParent().getWidth();
            double currentHeight = mGroup.getBoundsInParent().getHeight();
            
            // Bounds in parent already include every Scale added before, so this ratio is taken
            // against the current scaled size. The new Scale then composes with the earlier ones
            // to reach the target. For example, a group 200 wide already scaled to 400, in a pane
            // that becomes 300, gets 300/400 = 0.75, and 2 × 0.75 = 1.5 of its original size.
            double scaleX = targetWidth / currentWidth;
            double scaleY = targetHeight / currentHeight;
            
            // A zero ratio means the pane has no width or height yet. Using 1 leaves the group as
            // it is instead of collapsing it to nothing.
            scaleX = (scaleX == 0) ? 1 : scaleX;
            scaleY = (scaleY == 0) ? 1 : scaleY;
            
            Scale scale;
            // The pivot at 0,0 scales from the group's top-left, so it stays anchored to the
            // pane's origin.
            scale = new Scale(scaleX, scaleY, 0, 0);

            mGroup.getTransforms().add(scale);

        };

        /*
         *  Bind to size property changes of the parent node
         *  to allow the symbol to resize it self dependent on
         *  the surface.
         */
        sParentNode.widthProperty().addListener(resizeListner);
        sParentNode.heightProperty().addListener(resizeListner);
		
		/* Grid of 38 columns by 7 rows of pixels */
		int xPosition = 0;
		int yPosition = 0;
		// The grid fills column by column, so pixel (column, row) lands at index column*7 + row in
		// sPixelGroup. For example, column 2, row 3 is index 17, and there are 266 pixels in all.
		for (int column = 0; column < 38; column ++) {
			// The row position restarts at every column. The last row sits at y 90 and the last
			// column at x 555.
			yPosition = 0;
			for (int row = 0; row < 7; row ++) {
				IPixel pixel = new Icon("iVBORw0KGgoAAAANSUhEUgAAAAwAAAAMAgMAAAArG7R0AAAACVBMVEVNTU1NTU1MTEwbB7KpAAAAA3RSTlP12OHXlegcAAAAFElEQVQI12OYGhrG4MDASBQGqgUAfBQFC3s50KMAAAAASUVORK5CYII=");
				pixel.getNode().setLayoutX(xPosition);
				pixel.getNode().setLayoutY(yPosition);
				sPixelGroup.add(pixel);
				yPosition += 15; //Moves the pixels each down 15 pixels
			}
			xPosition += 15; //Moves the pixels each right 15 pixels;
		}
		
		for(IPixel eachPixel: sPixelGroup) {
			mGroup.getChildren().add(eachPixel.getNode());
			eachPixel.setMouseHandler(new PixelClickHandler());
		}
		
		sParentNode.getChildren().add(mGroup);
		
		// Configure the Mouse Handlers for the symbol
        IMouseHandler clickHandler = new SymbolClickHandler();
        IMouseHandler resizeHandler = new ResizeHandler();
        IMouseHandler dragHandler = new SymbolDragHandler();

        // The click handler heads the chain, with resize and then drag linked behind it through
        // setNext.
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
            // This leaves exactly one pixel selected when the argument is in the grid. A null or
            // foreign pixel deselects all of them.
            if (eachPixel.equals(pixel)) {
                eachPixel.setSelected(Boolean.TRUE);
            } else {
                eachPixel.setSelected(Boolean.FALSE);
            }
        }

        if (getCallback() != null) {
            getCallback().onSymbolSelected(this, pixel);
        }
    }
	
	@Override
	public String getSymbolName() {
		return mSymbolName;
	}
}
