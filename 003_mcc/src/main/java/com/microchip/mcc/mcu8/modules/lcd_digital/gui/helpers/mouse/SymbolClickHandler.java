/*
 * Handles clicks and hover for a symbol on the editor area. A click takes the node hit by the
 * event's pick result, looks it up in the symbol's pixel list, and passes the matching pixel to
 * handleSymbolClick, or null when nothing matches. Entering draws a blue rounded border, and
 * leaving makes the border transparent and resets the cursor. Every event is then forwarded to the
 * next handler.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import javafx.scene.Cursor;
import javafx.scene.Node;

/**  
 * Helper class to handle the mouse click event for a symbol on the editor area.
 *
 */
public class SymbolClickHandler extends AMouseHandler {
    /**
     *
     * @param MouseResource mouseResource
     */
    @Override 
    public void mouseEvent(MouseResource mouseResource) {	
        if(mouseResource.getDataObject() instanceof ISymbol){
            ISymbol symbolObj = (ISymbol)mouseResource.getDataObject();
            switch (mouseResource.getEventType()) {
                case MOUSE_CLICK:
                    {
                        // The pick result gives the node actually under the pointer, which can be
                        // a pixel node inside the symbol rather than the symbol node itself.
                        final Object source = 
                            mouseResource.getMouseEvent().getPickResult().getIntersectedNode();                        
                        IPixel selPixel = null;
                        // When no node was picked, or when no pixel's node equals it, selPixel
                        // stays null and the symbol still receives the click.
                        if(source instanceof Node){                            
                            // Pixel whose node was clicked, or null if none matches
                            selPixel = symbolObj.getPixelList().stream().filter((eachPixel)-> (eachPixel.getNode().equals(source))).findFirst().orElse(null);
			}
                        symbolObj.handleSymbolClick(selPixel);                         
                    }
                    break;
                
                case MOUSE_ENTERED:
                    symbolObj.getNode().setStyle("-fx-border-insets: -1;"
                    +"-fx-border-width: 2;"
                        +"-fx-border-radius: 3 3 3 3;"
                    +"-fx-border-color: rgba(33, 150, 243,1.0);");	 					
		break;
                
            case MOUSE_EXITED:
                // Only the border color changes to transparent. The width stays 2, as on enter, so
                // hovering does not change the border thickness.
                symbolObj.getNode().setStyle("-fx-border-insets: -1;"
                +"-fx-border-width: 2;"
                    +"-fx-border-color: transparent;");
                symbolObj.getNode().setCursor(Cursor.DEFAULT);
                break;
            
            default:
                break;
            } 
        }
        
        // Forwarding does not depend on whether this handler acted, so drag or resize handlers
        // later in the chain still get clicks and hover events.
        if (nextHandler != null){
            nextHandler.mouseEvent(mouseResource);            
        }
    }
}
