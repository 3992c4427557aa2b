package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

/**  
 * Helper class to support chain of responsibility style for mouse handling.  This
 * interface defines the mouse event handling. 
 *
 */
public interface IMouseHandler {
    // Using the chain of responsibility style to chain various handlers.       
    public void setNext(IMouseHandler nextHandler);
    
    // Mouse handlers
    public void mouseEvent(MouseResource mouseEventPayload);
}
