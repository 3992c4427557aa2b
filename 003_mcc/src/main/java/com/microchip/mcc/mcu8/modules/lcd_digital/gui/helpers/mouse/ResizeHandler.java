/*
 * Lets the user resize an unlocked symbol by grabbing its right edge, its bottom edge or its
 * bottom-right corner. On a mouse move it picks a resize cursor when the pointer is inside a strip
 * RESIZE_MARGIN wide along one of those edges. A press in a strip records the start point and
 * enters the matching RESIZE state. Drags then set the symbol's width, height or both from the
 * pointer's distance to the node's scene top-left, and a release returns to DEFAULT. Hovers and
 * presses in a strip stop the chain; drags, releases, locked symbols and other objects are
 * forwarded.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**  
 * Helper class to handle the mouse resize event for a symbol on the editor area.
 *
 */
public class ResizeHandler extends AMouseHandler{
    /**
     * Width in scene pixels of the grab strips lying just inside the right and bottom edges.
     */
    private static final int RESIZE_MARGIN = 5;	
    private Node mNode;
    private double mScaleX;
    private double mScaleY;
    private double mClickX;
    private double mClickY;
    private double mLayoutX;
    private double mLayoutY;
    
    private STATE mState = STATE.DEFAULT;
    private enum STATE {
        DEFAULT,
        RESIZE_S,
        RESIZE_E,
        RESIZE_SE,
    }
    
    /**
     * Mouse handler support to handle resizing of the symbol in the symbol
     * editor panel.
     * @param 1st = payload to send the mouse event information.
     * 
     */
    @Override 
    public void mouseEvent(MouseResource mouseResource) {
        boolean ifHandled = false;      
		if(mouseResource.getDataObject() instanceof ISymbol){
            final ISymbol symbolObj = 
                (ISymbol)mouseResource.getDataObject();
            // The node is taken from each event's payload, so the hit tests below measure the
            // symbol that sent this event.
            mNode = symbolObj.getNode();
			final MouseEvent me = mouseResource.getMouseEvent();
            // A locked symbol skips all resize logic, and its events go straight to the next
            // handler.
            if (false == symbolObj.getLock()){
                switch (mouseResource.getEventType()) {
                    case MOUSE_MOVED:
                        // The corner is tested first because the corner square lies inside both
                        // edge strips. Testing E or S first would never yield SE.
                        if (isResizeSE(me) == false) {
                                if (isResizeE(me) == false) {
                                    if (isResizeS(me) == false) {
                                        mNode.setCursor(Cursor.DEFAULT);
                                    }
                                    else{
                                        mNode.setCursor(Cursor.S_RESIZE);
                                        ifHandled = true;
                        }
                    }
                                else{
                                     mNode.setCursor(Cursor.E_RESIZE);
                                     ifHandled = true;
                }
            }
                        else{
                            mNode.setCursor(Cursor.SE_RESIZE);
                            ifHandled = true;
                }
                        break;
                    
                    // Same order as for moves. A press outside every strip leaves the state at
                    // DEFAULT and the event is forwarded.
                    case MOUSE_PRESSED:
                        if (isResizeSE(me) == true) {
                            setInitialDimens(me);
                            setState(STATE.RESIZE_SE);
                            ifHandled = true;
                        }
                        else if (isResizeE(me) == true) {
                            setInitialDimens(me);
                            setState(STATE.RESIZE_E);
                            ifHandled = true;
               }
               else if (isResizeS(me) == true) {
                        setInitialDimens(me);
                        setState(STATE.RESIZE_S);
                        ifHandled = true;
                }
                    break;
                    
                    case MOUSE_DRAGGED:
                        // Only a press in a strip leaves DEFAULT, so drags that began elsewhere
                        // change nothing here.
                        if (getState() != STATE.DEFAULT){
                            final double nodeX = mNode.localToScene(
                            mNode.getBoundsInLocal()).getMinX();
                            final double nodeY = mNode.localToScene(
                            mNode.getBoundsInLocal()).getMinY();
                            final double mouseX = me.getSceneX();
                            final double mouseY = me.getSceneY();
                            // Example: node scene top-left at (50, 40) and pointer at (170, 100)
                            // give width 120 and height 60. The size follows the pointer's
                            // absolute position, not its offset from the press.
                            final double newWidth = mouseX - nodeX;
                            final double newHeight = mouseY - nodeY;
                            // RESIZE_S keeps the width, RESIZE_E keeps the height, and RESIZE_SE
                            // sets both.
                            if (getState() != STATE.RESIZE_S) {
                                symbolObj.setWidth(newWidth);
                            }
                            if (getState() != STATE.RESIZE_E) {
                                symbolObj.setHeight(newHeight);
                            }
                        }
                        break;
                
                    case MOUSE_RELEASED:
                        // The state is reset directly, bypassing setState, and the release is not
                        // marked handled, so later handlers also see it.
                        mState = STATE.DEFAULT;
                        break; 
                
                    default:
                        break;
                }
            }
        }
        // Drags are never marked handled, so the next handler receives them even while a resize is
        // in progress.
        if (nextHandler != null && ifHandled != true) {
                nextHandler.mouseEvent(mouseResource);
        }

    }
    
    private boolean isPointInRegion(MouseEvent event, double x1, double x2,
                                                       double y1, double y2){
        boolean status = false;
        if (event.getSceneX() >= x1 && event.getSceneX() <= x2 && 
                                event.getSceneY() >= y1 && 
				event.getSceneY() <= y2){								 
            status = true;            
	}
        return(status);
    }

    public STATE getState() {
        return mState;
    }

    public void setState(STATE mState) {
        this.mState = mState;  
    }
 
    /**
     * Example: scene bounds x 100..200 and y 40..90 with a margin of 5 give the strip x 195..200,
     * y 40..90, which spans the full height.
     */
    private boolean isResizeE(MouseEvent event) {
        boolean status = false;
        double x1 = mNode.localToScene(
                        mNode.getBoundsInLocal()).getMaxX() - RESIZE_MARGIN;
        final double x2 = x1 + RESIZE_MARGIN;
		final double y1= mNode.localToScene(
                                    mNode.getBoundsInLocal()).getMinY();
		final double y2 = mNode.localToScene(
                                    mNode.getBoundsInLocal()).getMaxY();
		if(isPointInRegion(event,x1,x2,y1,y2)){
				status = true;
		}
                return(status);
    }
    
    /**
     * Example: for the same bounds the bottom strip is x 100..200, y 85..90, which spans the full
     * width.
     */
    private boolean isResizeS(MouseEvent event) {
        boolean status = false; 
		final double x1 = mNode.localToScene(
                                   mNode.getBoundsInLocal()).getMinX();
		final double x2 = mNode.localToScene(
                                   mNode.getBoundsInLocal()).getMaxX();
		final double y1= mNode.localToScene(
                mNode.getBoundsInLocal()).getMaxY() - RESIZE_MARGIN;
		final double y2 = y1 + RESIZE_MARGIN;
		if(isPointInRegion(event,x1,x2,y1,y2)){
				status = true;
		}
        return(status);
    }
    
    /**
     * The corner is the 5 by 5 square where both strips overlap, for example x 195..200 and y
     * 85..90 for the bounds above.
     */
    private boolean isResizeSE(MouseEvent event) {     
        boolean status = false;
        final double x1 = mNode.localToScene(
                                mNode.getBoundsInLocal()).getMaxX() - 
                                                                RESIZE_MARGIN;
        final double x2 = x1 + RESIZE_MARGIN;
        final double y1= mNode.localToScene(
                            mNode.getBoundsInLocal()).getMaxY() - RESIZE_MARGIN;
	final double y2 = y1 + RESIZE_MARGIN;
            if (isPointInRegion(event,x1,x2,y1,y2)){
	    status = true;
        }
        return (status);
     }
    
    /**
     * Stores the parent bounds passed through localToScene, together with the press point in scene
     * coordinates.
     */
    private void setInitialDimens(final MouseEvent event) {

		mLayoutX = mNode.localToScene(mNode.getBoundsInParent()).getMinX();
		mLayoutY = mNode.localToScene(mNode.getBoundsInParent()).getMinY();         
		mClickX = event.getSceneX();
		mClickY = event.getSceneY();
	 
    }

    /**
     * Moves the node to (x, y) within its parent. The preferred width and height are applied only
     * when the node is a Pane.
     */
    private void setNodeDimen(final Node node, 
        final double x, final double y,final double width, 
                                    final double height){
        node.setLayoutX(x);
        node.setLayoutY(y);
        if (node instanceof Pane) {
            ((Pane) node).setPrefWidth(width);
            ((Pane) node).setPrefHeight(height); 
        }
    }

}
