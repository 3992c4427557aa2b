/*
 * Tracks a press, drag and release on pixel nodes. A press records the node's position in its
 * parent and the scene click point, then enters DRAG. A drag in that state shows an open-hand
 * cursor and makes the node mouse-transparent, and a release restores hit testing and returns to
 * DEFAULT. Press events and drags in DRAG stop here, and all other events go on to the next
 * handler. State and node are fields of this one handler, so every pixel sharing it shares them.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class PixelDragHandler extends AMouseHandler {

	private static final int RESIZE_MARGIN = 20;

	private Node mNode;

	// The layout x and y of the node
	private double mLayoutX;
	private double mLayoutY;

	private double mClickX;// clicked location in scene x
	private double mClickY;// clicked location in scene y

	private static enum STATE {
		DEFAULT, DRAG
	};

	private STATE mState = STATE.DEFAULT;

	@Override
	public void mouseEvent(MouseResource mouseResource) {
		// Set only by a press or by a drag in DRAG state, so a release still reaches later
		// handlers.
		boolean ifHandled = false;

		if (mouseResource.getDataObject() instanceof IPixel) {
			IPixel pixelObj = (IPixel) mouseResource.getDataObject();

			// Reassigned on every pixel event, so setState and the release branch act on the
			// current event's node.
			mNode = pixelObj.getNode();
			
			
			MouseEvent me = mouseResource.getMouseEvent();

			switch (mouseResource.getEventType()) {

				case MOUSE_PRESSED:
					setInitialDimens(me);
					setState(STATE.DRAG);

					ifHandled = true;
					break;

				case MOUSE_DRAGGED:
					if (getState() == STATE.DRAG) {
						mNode.setCursor(Cursor.OPEN_HAND);
						mNode.setMouseTransparent(true);
						ifHandled = true;
					}
					break;

				case MOUSE_RELEASED:
					// Reset the mouse transparency
					mNode.setMouseTransparent(false);
					setState(STATE.DEFAULT);
					break;
				default:
					break;
			}
		}

		if (nextHandler != null && !ifHandled) {
			nextHandler.mouseEvent(mouseResource);
		}
	}

	/**
	 * Bounds are inclusive on all four sides. A region whose minimum exceeds its maximum, as for a
	 * node narrower than twice RESIZE_MARGIN, contains no point.
	 */
	private boolean isPointInRegion(MouseEvent event, double x1, double x2, double y1, double y2) {
		boolean status = false;
		if (event.getSceneX() >= x1 && event.getSceneX() <= x2 && event.getSceneY() >= y1
				&& event.getSceneY() <= y2) {
			status = true;
		}
		return status;
	}

	// checks whether the mouse event lies inside the node bounds
	// shrunk by RESIZE_MARGIN on every side
	private boolean isDragArea(MouseEvent event) {
		boolean status = false;
		// node bounds in scene coordinates, inset by the margin
		double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinX() + RESIZE_MARGIN;
		double x2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX() - RESIZE_MARGIN;
		double y1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinY() + RESIZE_MARGIN;
		double y2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY() - RESIZE_MARGIN;

		if (isPointInRegion(event, x1, x2, y1, y2)) {
			status = true;
		}
		return status;
	}

	private STATE getState() {
		return mState;
	}

	private void setState(STATE state) {
		mState = state;
		if (state == STATE.DRAG)
			mNode.setCursor(Cursor.OPEN_HAND);
	}

	private void setInitialDimens(MouseEvent me) {
		mLayoutX = mNode.getBoundsInParent().getMinX();
		mLayoutY = mNode.getBoundsInParent().getMinY();
		mClickX = me.getSceneX();
		mClickY = me.getSceneY();
	}
}
