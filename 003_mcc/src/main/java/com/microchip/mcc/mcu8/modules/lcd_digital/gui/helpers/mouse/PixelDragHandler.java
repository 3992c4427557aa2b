/*
 * Tracks press, drag and release on a pixel node with a two-state machine. A press records the
 * node's position in its parent and the press point in scene coordinates, then enters DRAG. A drag
 * while in DRAG shows an open-hand cursor and makes the node transparent to the mouse. A release
 * makes the node a mouse target again and returns to DEFAULT. Presses, and drags seen in DRAG, are
 * not forwarded, while releases and events for non-pixel objects go on to the next handler.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**  
 * Handles the mouse events for a Pixel dragging in the symbol editor panel.
 *
 */
public class PixelDragHandler extends AMouseHandler {
    /**
     * Inset in scene pixels taken from each edge of the node's bounds to form the inner rectangle
     * that isDragArea tests.
     */
    private static final int RESIZE_MARGIN = 20;	
    private Node mNode;
    private double mClickX;
    private double mClickY;
    private double mLayoutX;
    private double mLayoutY;
    
    private STATE mState = STATE.DEFAULT;
    private enum STATE {
        DEFAULT,
        DRAG,
    }
    /**
     * Mouse handler support to handle dragging of the pixel in the symbol
     * editor panel.
     * @param 1st = payload to send the mouse event information.
     * 
     */
    @Override
    public void mouseEvent(MouseResource mouseResource) {
        boolean ifHandled = false;
        if (mouseResource.getDataObject() instanceof IPixel){
            IPixel pixelObj = (IPixel)mouseResource.getDataObject();
            // The node is re-read from each payload, so the fields always describe whichever pixel
            // sent the latest event.
            mNode = pixelObj.getNode();
            final MouseEvent me = mouseResource.getMouseEvent();
            switch (mouseResource.getEventType()) {
                case MOUSE_PRESSED:
                      setInitialDimens(me);
                      setState(STATE.DRAG); 
                      ifHandled = true;
                      break;
                    
                case MOUSE_DRAGGED:
                    if (getState() == STATE.DRAG){
                        mNode.setCursor(Cursor.OPEN_HAND);
                        // A mouse-transparent node is skipped by JavaFX picking, so while the drag
                        // continues the events go to the nodes underneath it.
                        mNode.setMouseTransparent(true);
                        ifHandled = true;
                    }
                    break;
                
                case MOUSE_RELEASED:
                    // The release is not marked handled, so the next handler still receives it.
                    mNode.setMouseTransparent(false);
                    setState(STATE.DEFAULT);
                    break;
            
                default:
                    break;
            }
        }
        // ifHandled is set only for a press and for a drag in DRAG, so only those two stop the
        // chain here.
        if (nextHandler != null && ifHandled != true) {
            nextHandler.mouseEvent(mouseResource);
            }
        }
    
    private boolean isPointInRegion(MouseEvent event, double x1, double x2,
                                                      double y1, double y2) {
        boolean status = false;
        if (event.getSceneX() >= x1 && event.getSceneX() <= x2 && 
                                event.getSceneY() >= y1 && 
                                event.getSceneY() <= y2) {
								 
            status = true;
                    }
            return (status);
    }
    
    private boolean isDragArea(MouseEvent event) {
        boolean status = false;
		// Example: scene x bounds 100..200 give x1 = 120 and x2 = 180. A node narrower than 40
		// gives x1 > x2, and then no point qualifies.
		double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinX() +
		                                           RESIZE_MARGIN;
		double x2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX() -
	                                               RESIZE_MARGIN;
		double y1= mNode.localToScene(mNode.getBoundsInLocal()).getMinY() +
		                                           RESIZE_MARGIN;
		double y2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY() -
		                                           RESIZE_MARGIN;
			if (isPointInRegion(event,x1,x2,y1,y2)){
				status = true; 
			}
            return (status);
    }
    
    private STATE getState() {         
        return mState;
    }
    
    private void setState(STATE mState) {
        this.mState = mState;
        // mState.DRAG reads the enum constant through the parameter and is the same value as
        // STATE.DRAG.
        if (mState == mState.DRAG){
            mNode.setCursor(Cursor.OPEN_HAND);
        }
    }
    
    private void setInitialDimens(final MouseEvent event) {

		// The stored origin is in parent coordinates, while the click point is in scene
		// coordinates.
		mLayoutX = mNode.getBoundsInParent().getMinX();
		mLayoutY = mNode.getBoundsInParent().getMinY();         
		mClickX = event.getSceneX();
		mClickY = event.getSceneY();	 
    }    
}
