package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

/**  
 * Helper class to implement the chain of responsibility style.This represents
 * the abstract interface and base implementation for the mouse click events.
 *
 */
public abstract class AMouseHandler implements IMouseHandler{
    /**
     * Null ends the chain; each subclass checks for it before passing the event on.
     */
    protected IMouseHandler nextHandler;
        
    /**
     * Sets the next handler in the chain of responsibility.
     * without needing him to know who it is.
     * @param 1st = the mouse handler.
     */
    @Override
    public void setNext(IMouseHandler nextHandler){
        this.nextHandler = nextHandler;
    }
}
