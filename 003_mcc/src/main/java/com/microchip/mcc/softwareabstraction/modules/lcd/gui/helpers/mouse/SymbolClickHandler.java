/*
 * Handles clicks and hover on a symbol: a click resolves which of the symbol's pixels was hit and
 * reports it to the symbol, while entering and leaving toggle a blue highlight border.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import javafx.scene.Cursor;
import javafx.scene.Node;

public class SymbolClickHandler extends AMouseHandler {

	@Override
	public void mouseEvent(MouseResource mouseResource) {
		if (mouseResource.getDataObject() instanceof ISymbol) {
			ISymbol symbolObj = (ISymbol)mouseResource.getDataObject();
			
			switch(mouseResource.getEventType()) {
			case MOUSE_CLICK:
				// The intersected node is matched by equality against each pixel's node; if the
				// click landed on no pixel, selPixel stays null and null is still passed on.
				Object source = mouseResource.getMouseEvent().getPickResult().getIntersectedNode();
				IPixel selPixel = null;
				if(source instanceof Node) {
					for (IPixel eachPixel : symbolObj.getPixelList()) {
						if(eachPixel.getNode().equals(source)) {
							selPixel = eachPixel;
							break;
						}
					}
				}
				
				/* Notify the symbol object */
				symbolObj.handleSymbolClick(selPixel);
				break;
			case MOUSE_ENTERED:
				symbolObj.getNode().setStyle("-fx-border-insets: -1;-fx-border-width: 2;-fx-border-radius: 3 3 3 3;-fx-border-color: rgba(33, 150, 243,1.0);");
				break;
			case MOUSE_EXITED:
				// Exit keeps the border width and insets but makes the color transparent, and
				// resets any cursor left by the resize or drag handlers.
				symbolObj.getNode().setStyle("-fx-border-insets: -1;-fx-border-width: 2;-fx-border-color: transparent;");
				symbolObj.getNode().setCursor(Cursor.DEFAULT);
				break;
			default:
				break;
			}
		}
				
		/* Call the next handler */
		if (nextHandler != null) {
			nextHandler.mouseEvent(mouseResource);
		}
	}	
}
