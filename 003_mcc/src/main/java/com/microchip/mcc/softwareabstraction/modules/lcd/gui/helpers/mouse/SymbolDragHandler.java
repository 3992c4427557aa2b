/*
 * Moves an unlocked symbol when it is pressed and dragged inside its inner area, as one link in a
 * chain of mouse handlers. A press in that area stores the node's starting position and the
 * pointer's scene position, and each drag turns the pointer's travel into a new X/Y for the
 * symbol, skipping any axis that would leave the parent's bounds. A release resets the state and
 * notifies the symbol's callback. Events it consumes are not passed to nextHandler.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class SymbolDragHandler extends AMouseHandler {

	/**
	 * Percentage of the node's scene width and height cut from each side to form the drag area.
	 */
	private static final  int RESIZE_PER = 10; 
	private enum STATE {
		DEFAULT,
		DRAG
	}

	/**
	 * Reassigned from every event's symbol; isDragArea and setState read it.
	 */
	private Node mNode;

	private double mClickX;
	private double mClickY;
	private double mLayoutX;
	private double mLayoutY;
	
	private STATE mState = STATE.DEFAULT;

	@Override
	public void mouseEvent(MouseResource mouseResource) {

		boolean ifHandled = false;
		if (mouseResource.getDataObject() instanceof ISymbol) {
			ISymbol symbolObj = (ISymbol)mouseResource.getDataObject();
			mNode = symbolObj.getNode();
			
			MouseEvent me = mouseResource.getMouseEvent();

			if( false == symbolObj.getLock() ) {
				switch(mouseResource.getEventType()) {
				case MOUSE_MOVED:
					// Only the inner area shows the open-hand cursor; the border band is left to
					// other handlers.
					if(isDragArea(me)) {
						mNode.setCursor(Cursor.OPEN_HAND);
					} else {
						mNode.setCursor(Cursor.DEFAULT);
						break;
					}
					ifHandled = true;
					break;
				case MOUSE_PRESSED:
					if(isDragArea(me)) {
						setInitialDimens(me);
						setState(STATE.DRAG);
					}
					else {
						break;
					}
					ifHandled = true;
					break;
				case MOUSE_DRAGGED:
					// Drags only act after a press inside the drag area has set DRAG.
					if(getState() == STATE.DRAG) { 
						// Deltas come from the press point, not the previous drag event.
						double deltaX = me.getSceneX() - mClickX;
						double deltaY = me.getSceneY() - mClickY;

						double currentX = mNode.getLayoutX();
						double currentY = mNode.getLayoutY();

						/* Align the co-ordinates to absolute number instead of floating point number */
						double transX = Math.ceil(mLayoutX + deltaX-currentX);						
						double transY = Math.ceil(mLayoutY + deltaY-currentY);						
						
						double minX = mNode.getParent().getBoundsInLocal().getMinX();
						double minY = mNode.getParent().getBoundsInLocal().getMinY();
						// The largest position keeps the node's full width inside the parent's
						// local bounds.
						double maxX = mNode.getParent().getBoundsInLocal().getMaxX() - mNode.getBoundsInLocal().getWidth();
						double maxY = mNode.getParent().getBoundsInLocal().getMaxY() - mNode.getBoundsInLocal().getHeight();
						
						/* Check if the movement is not out of bounds */
						if(transX > minX && transX < maxX) {
							symbolObj.setX(transX);
						} 

						/* Check if the movement is not out of bounds */
						if(transY > minY && transY < maxY) {
							symbolObj.setY(transY);
						}
						ifHandled = true;
					}
					break;
				case MOUSE_RELEASED:
					// Any release on an unlocked symbol fires the callback, even if no drag took
					// place, and the release still goes on to the next handler.
					setState(STATE.DEFAULT);
					/* notify that the symbol is changed */
					if(null != symbolObj.getCallback()) {
						symbolObj.getCallback().onSymbolChanged(symbolObj);
					}
					break;
				default:
					break;
				}
			}
		}
		
		/* Call the next handler */
		if (nextHandler != null && !ifHandled) {
			nextHandler.mouseEvent(mouseResource);
		}
	}

	private boolean isPointInRegion(MouseEvent event, double x1, double x2,
			double y1, double y2) {
		boolean status = false;
		if(event.getSceneX() >= x1 && event.getSceneX() <= x2 &&
				event.getSceneY() >= y1 && event.getSceneY() <= y2) {
			status = true;
		}
		return status;
	}

	private boolean isDragArea(MouseEvent event) {
		boolean status = false;
		// For a 200 by 100 node, xDelta = 20 and yDelta = 10, so the drag area is inset 20 pixels
		// left and right and 10 pixels top and bottom.
		double xDelta = mNode.localToScene(mNode.getBoundsInLocal()).getWidth() * RESIZE_PER / 100;
		double yDelta = mNode.localToScene(mNode.getBoundsInLocal()).getHeight() * RESIZE_PER / 100;
		double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinX() + xDelta;
		double x2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX() - xDelta;
		double y1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinY() + yDelta;
		double y2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY() - yDelta;
			
		if(isPointInRegion(event, x1, x2, y1, y2)) {
			status = true;
		}
		return status;
	}

	private STATE getState() {
		return mState;
	}

	private void setState(STATE mState) {
		this.mState = mState;
		/* Change the cursor over drag start */
		if(mState == STATE.DRAG) {
			mNode.setCursor(Cursor.OPEN_HAND);
		}
	}
	
	private void setInitialDimens(MouseEvent event) {
		// Uses bounds in the parent, the same space as the parent bounds used for clamping, while
		// the click point stays in scene coordinates.
		mLayoutX = mNode.getBoundsInParent().getMinX();
		mLayoutY = mNode.getBoundsInParent().getMinY();
		mClickX = event.getSceneX();
		mClickY = event.getSceneY();
	}	
}
