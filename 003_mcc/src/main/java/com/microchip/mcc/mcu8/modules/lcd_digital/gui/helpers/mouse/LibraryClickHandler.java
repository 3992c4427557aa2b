/*
 * Reacts to mouse events on entries of the symbol library panel as one link in a chain of
 * handlers. When the payload's data object is an ILibrary, entering its node paints a solid blue
 * background and shows a hand cursor, and leaving restores a transparent background and the
 * default cursor. A click flips the entry's selected flag. Every event, whether acted on or not,
 * is then passed to the next handler if one is set.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.library.ILibrary;

import javafx.scene.Cursor;

/**  
 * Handles the various mouse events for a Library in the symbol library panel.
 *
 */
public class LibraryClickHandler extends AMouseHandler{
    /**
     * Mouse handler.
     * @param 1st = payload to send the mouse event information.
     * 
     */
    @Override
    public void mouseEvent(MouseResource mouseResource) {	
        if(mouseResource.getDataObject() instanceof ILibrary){
            ILibrary libObj = (ILibrary)mouseResource.getDataObject();	
	    switch (mouseResource.getEventType()) {       
                case MOUSE_ENTERED:
                    libObj.getNode().setStyle("-fx-border-insets: -1;"
		    +"-fx-background-color: rgba(0, 0, 255,1.0);\n");
                    libObj.getNode().setCursor(Cursor.HAND);	
                    break;
                case MOUSE_EXITED:
                    libObj.getNode().setStyle("-fx-border-insets: -1;"
		    +"-fx-background-color: transparent;");
                    libObj.getNode().setCursor(Cursor.DEFAULT); 
                    break;
                case MOUSE_CLICK:
                    // A click toggles the selection, so two clicks in a row bring the entry back
                    // to its starting state.
                    if (libObj.isSelected() == true) {
                        libObj.setSelected(false);
                    }
                    else {
                        libObj.setSelected(true);
                    }
                    break;
               default:
                    break;
              }            
          }
        
        // Forwarding here does not depend on what happened above, so later handlers see the same
        // event even after this one changed the style or the selection.
        if (nextHandler != null){
            nextHandler.mouseEvent(mouseResource);            
	}      
    }
}
