/*
 * Moves an unlocked symbol within its parent when it is dragged from its inner area. The drag area
 * is the node's scene bounds shrunk on each side by RESIZE_PER percent of its width and height. A
 * press there records the node's top-left in its parent and the press point in scene coordinates.
 * Each later drag computes a position from the pointer's offset since the press and applies each
 * axis only if it stays strictly inside the parent's local bounds. A release returns to DEFAULT
 * and notifies the symbol's callback. Hover in the area, a press in the area, and drags in DRAG
 * stop the chain.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**  
 * Helper class to handle the mouse drag event for a symbol on the editor area.
 *
 */
public class SymbolDragHandler extends AMouseHandler{
    /**
     * Percent of the node's width and height trimmed from each side. With 10 the drag area is the
     * middle 80% on each axis.
     */
    private static final int RESIZE_PER = 10;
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
     * Mouse handler support to handle dragging of the symbol in the editor
     * area.
     * @param 1st = payload to send the mouse event information.
     * 
     */
    @Override
    public void mouseEvent(MouseResource mouseResource) {
        boolean ifHandled = false;        
        if (mouseResource.getDataObject() instanceof ISymbol){
            final ISymbol symbolObj = (ISymbol)mouseResource.getDataObject();
            mNode = symbolObj.getNode();
            final MouseEvent me = mouseResource.getMouseEvent();
            // A locked symbol ignores every event here, and its events go straight to the next
            // handler.
            if (false == symbolObj.getLock()){
            switch (mouseResource.getEventType()) {
                case MOUSE_MOVED:
                    if (isDragArea(me) == true){
                        mNode.setCursor(Cursor.OPEN_HAND);
                        ifHandled = true;
                    } 
                    else{
                        mNode.setCursor(Cursor.DEFAULT);
                    }
                    break;
                   
                   case MOUSE_PRESSED:
                    if (isDragArea(me)){
                        setInitialDimens(me);
			setState(STATE.DRAG);
                        ifHandled = true;
                    }
                    break;
                  
                    case MOUSE_DRAGGED:
                        if (getState() == STATE.DRAG) {
                            // The offset is measured from the press point, not from the previous
                            // event, so small per-event rounding does not build up during a drag.
                            final double deltaX = me.getSceneX() - mClickX;
                            final double deltaY = me.getSceneY() - mClickY;
			     
                            final double currentX = mNode.getLayoutX();
                            double currentY = mNode.getLayoutY();
			     
                            // Example: mLayoutX 40, pointer moved 25.3 to the right, and current
                            // layout x 0 give transX = ceil(65.3) = 66. Math.ceil rounds each
                            // candidate up to a whole pixel.
                            final double transX = Math.ceil(mLayoutX + deltaX - currentX);
                            final double transY = Math.ceil(mLayoutY + deltaY - currentY);
			     
                            final double minX = mNode.getParent().getBoundsInLocal().getMinX();
                            final double minY = mNode.getParent().getBoundsInLocal().getMinY();

                            // The node's own size is subtracted so the whole symbol fits. For
                            // example, a parent max x of 500 and a node width of 100 give maxX =
                            // 400.
                            double maxX = 
                                    mNode.getParent().getBoundsInLocal().getMaxX()
				                     - mNode.getBoundsInLocal().getWidth();
                            final double maxY = 
                                    mNode.getParent().getBoundsInLocal().getMaxY() 
				                     - mNode.getBoundsInLocal().getHeight(); 
							
                           // The bounds are strict, so a position equal to a limit is rejected and
                           // that axis keeps its last value. The other axis can still move.
                           if (transX > minX && transX < maxX ) {
                                symbolObj.setX(transX);
			  } 
                            if (transY > minY && transY < maxY ) {
                                symbolObj.setY(transY);
                            }
			     
                                // Every drag in DRAG stops the chain, even when neither axis
                                // moved.
                                ifHandled = true;
			     
                        }
                        break;
                   
                    // The callback fires on each release of an unlocked symbol, even when no drag
                    // came before it.
                    case MOUSE_RELEASED:
                        setState(STATE.DEFAULT);
                        if (null != symbolObj.getCallback()){                            
                            symbolObj.getCallback().onSymbolChanged(symbolObj);
                        }
                         break;
            
                default:
                    break;
                }
            }
            
        }
        if (nextHandler != null && ifHandled != true) {
            nextHandler.mouseEvent(mouseResource);
        }
    }
    
    private boolean isPointInRegion(MouseEvent event, double x1, double x2, double y1, double y2){
        boolean status = false;
        if (event.getSceneX() >= x1 && event.getSceneX() <= x2 && event.getSceneY() >= y1 && event.getSceneY() <= y2) {								 
            status = true;
		}
        return (status);
    }
    
    private boolean isDragArea(MouseEvent event) {
        boolean status = false;
        // Example: a scene width of 200 and a height of 100 give deltas of 20 and 10, so bands 20
        // pixels wide on the left and right and 10 pixels high at the top and bottom lie outside
        // the drag area.
        final double xDelta = 
                       mNode.localToScene(mNode.getBoundsInLocal()).getWidth() *
                       RESIZE_PER/100.0;
        final double yDelta = mNode.localToScene(mNode.getBoundsInLocal()).getHeight() * 
                         RESIZE_PER/100.0;
				
	final double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinX() + xDelta;
	final double x2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX() - xDelta;
	final double y1= mNode.localToScene(mNode.getBoundsInLocal()).getMinY() + yDelta;
	final double y2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY() - yDelta;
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
        // Entering DRAG also sets the open-hand cursor, so it shows from the moment of the press.
        if (mState == mState.DRAG){
            mNode.setCursor(Cursor.OPEN_HAND);
	}
    }
    
    private void setInitialDimens(MouseEvent event) {
        // The origin is read from bounds in the parent, which matches the coordinate space of the
        // layout values compared against it when dragging.
        mLayoutX = mNode.getBoundsInParent().getMinX();
        mLayoutY = mNode.getBoundsInParent().getMinY();
	mClickX = event.getSceneX();
        mClickY = event.getSceneY();
    }
}
