package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * This is the helper class to define the various mouse click event handles.
 * The various handlers are attached to do the event actions.
 *
 */
public class MouseHandlers {
	    /**
     * Attach the mouse handler for various events.
     * @param 1st = the node.
     * @param 2nd = the event handler.
     * @param 3rd = the optional object instance.
     * @return : None. 
     */
    public static void attachMouseHandlers(final Node node, final IMouseHandler mouseHandler, final Object classInst){
        // Each callback wraps the JavaFX event with its type and classInst, then starts the chain.
        // Each setter replaces any handler already set on the node for that event.
        node.setOnMouseClicked((MouseEvent event) -> {
           // A null handler leaves the callbacks installed, but they do nothing.
           if (mouseHandler != null)
                mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_CLICK, event,classInst));
   
        });
        
         node.setOnMousePressed((MouseEvent event) -> {
        if (mouseHandler != null)
                mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_PRESSED, event, classInst));
              
        });
        
        node.setOnMouseMoved((MouseEvent event) -> {
        if (mouseHandler != null)
                mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_MOVED, event, classInst));
        });
        
        node.setOnMouseExited((MouseEvent event) -> {
        if (mouseHandler != null)            
		mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_EXITED, event, classInst));
        
        });
        
        node.setOnMouseEntered((MouseEvent event) -> {
         if (mouseHandler != null)              
		mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_ENTERED, event, classInst));
        
        });
        
        node.setOnMouseReleased((MouseEvent event) -> {
        if (mouseHandler != null)               
		mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_RELEASED, event, classInst));
       
        });
        
        node.setOnMouseDragged((MouseEvent event) -> {
            if (mouseHandler != null)
                mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_DRAGGED, event, classInst));
        });
    }  
}
