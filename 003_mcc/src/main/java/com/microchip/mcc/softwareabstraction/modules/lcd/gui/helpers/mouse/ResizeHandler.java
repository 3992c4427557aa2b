/*
 * Resizes an unlocked symbol when the user drags its right edge, bottom edge or bottom-right
 * corner, as one link in a chain of mouse handlers. A move over one of the 5-pixel edge strips
 * sets a matching resize cursor, and a press there records which edges are grabbed in mState.
 * Later drags set width and/or height from the pointer's scene position, and a release resets the
 * state. mNode is taken afresh from each event's symbol while mState persists between events, so a
 * press on a strip must come before drags have any effect. Events it consumes are not passed to
 * nextHandler, and all others are.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class ResizeHandler extends AMouseHandler {

	/**
	 * Width in scene pixels of the grab strips, measured inward from the node's right and bottom
	 * edges.
	 */
	private static final  int RESIZE_MARGIN = 5; 

	/**
	 * Which edges a press grabbed; DEFAULT means no resize is in progress, so drags are ignored.
	 */
	private enum STATE {
		DEFAULT,
		RESIZE_S,
		RESIZE_E,
		RESIZE_SE
	}

	/**
	 * The region tests read this node's scene bounds, so it must be assigned from the current
	 * event before they run.
	 */
	private Node mNode;

	private double mScaleX;
	private double mScaleY;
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

			// A locked symbol gets no cursor change or resizing, and every event falls through to
			// the next handler.
			if( false == symbolObj.getLock() ) {
				switch(mouseResource.getEventType()) {
				case MOUSE_MOVED:
					// The corner is tested first because its square lies inside both edge strips:
					// for scene bounds 0..100 by 0..50, the point (97, 47) is in the E, S and SE
					// regions, and only this order yields SE_RESIZE.
					if(isResizeSE(me)) {
						mNode.setCursor(Cursor.SE_RESIZE);
					} else if(isResizeE(me)) {
						mNode.setCursor(Cursor.E_RESIZE);
					} else if(isResizeS(me)) {
						mNode.setCursor(Cursor.S_RESIZE);
					} else {
						mNode.setCursor(Cursor.DEFAULT);
						// Outside every strip the event stays unhandled, so a later handler can
						// set its own cursor.
						break;
					}
					ifHandled = true;
					break;
				case MOUSE_PRESSED:
					if(isResizeSE(me)) {
						setInitialDimens(me);
						setState(STATE.RESIZE_SE);
					} else if (isResizeE(me)) {
						setInitialDimens(me);
						setState(STATE.RESIZE_E);
					} else if(isResizeS(me)) {
						setInitialDimens(me);
						setState(STATE.RESIZE_S);
					} else {
						break;
					}
					ifHandled = true;
					break;
				case MOUSE_DRAGGED:
					// Drags are forwarded to the next handler even while resizing, because
					// ifHandled stays false in this case.
					if(getState() != STATE.DEFAULT) {
						double nodeX = mNode.localToScene(mNode.getBoundsInLocal()).getMinX();
						double nodeY = mNode.localToScene(mNode.getBoundsInLocal()).getMinY();
						double mouseX = me.getSceneX();
						double mouseY = me.getSceneY();
						// Size is the pointer's distance from the node's current scene top-left,
						// not a delta from the press: with the node at scene x 20 and the pointer
						// at 150 the width becomes 130, and the value is passed on as computed.
						double newWidth = (mouseX - nodeX);
						double newHeight = (mouseY - nodeY);

						// RESIZE_E changes only the width, RESIZE_S only the height, and RESIZE_SE
						// both.
						if (getState() != STATE.RESIZE_S) {
							symbolObj.setWidth(newWidth);
						}
						if (getState() != STATE.RESIZE_E) {
							symbolObj.setHeight(newHeight);
						}
					}
					break;
				case MOUSE_RELEASED:
					// The release is also passed on to the next handler.
					mState = STATE.DEFAULT;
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

	/**
	 * Inclusive on all four sides, in scene coordinates.
	 */
	private boolean isPointInRegion(MouseEvent event, double x1, double x2,
			double y1, double y2) {
		boolean status = false;
		if(event.getSceneX() >= x1 && event.getSceneX() <= x2 &&
				event.getSceneY() >= y1 && event.getSceneY() <= y2) {
			status = true;
		}
		return status;
	}

	public STATE getState() {
		return mState;
	}

	public void setState(STATE mState) {
		this.mState = mState;
	}

	private boolean isResizeE(MouseEvent event) {
		boolean status = false;
		double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX() - RESIZE_MARGIN;
		double x2 = x1 + RESIZE_MARGIN;
		double y1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinY();
		double y2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY();
			
		if(isPointInRegion(event, x1, x2, y1, y2)) {
			status = true;
		}
		
		return status;
	}

	private boolean isResizeS(MouseEvent event) {
		boolean status = false;
		double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMinX();
		double x2 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX();
		double y1 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY() - RESIZE_MARGIN;
		double y2 = y1 + RESIZE_MARGIN;
			
		if(isPointInRegion(event, x1, x2, y1, y2)) {
			status = true;
		}
		
		return status;
	}

	private boolean isResizeSE(MouseEvent event) {
		boolean status = false;
		double x1 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxX() - RESIZE_MARGIN;
		double x2 = x1 + RESIZE_MARGIN;
		double y1 = mNode.localToScene(mNode.getBoundsInLocal()).getMaxY() - RESIZE_MARGIN;
		double y2 = y1 + RESIZE_MARGIN;
			
		if(isPointInRegion(event, x1, x2, y1, y2)) {
			status = true;
		}
		return status;
	}
	
	/**
	 * Captures the node's parent bounds mapped to the scene and the pointer's scene position at
	 * the moment of the press.
	 */
	private void setInitialDimens(MouseEvent event) {
		mLayoutX = mNode.localToScene(mNode.getBoundsInParent()).getMinX();
		mLayoutY = mNode.localToScene(mNode.getBoundsInParent()).getMinY();
		mClickX = event.getSceneX();
		mClickY = event.getSceneY();
	}
	
	private void setNodeDimen(Node node, double x, double y, double width, double height) {
		node.setLayoutX(x);
		node.setLayoutY(y);
		
		if(node instanceof Pane) {
			((Pane) node).setPrefWidth(width);
			((Pane) node).setPrefHeight(height);
		}
	}
}
