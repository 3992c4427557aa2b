/*
 * Contract for one link in a chain of mouse-event handlers.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

public interface IMouseHandler
{
	void setNext(IMouseHandler nextHandler);
	
	void mouseEvent(MouseResource mouseResource);
}
