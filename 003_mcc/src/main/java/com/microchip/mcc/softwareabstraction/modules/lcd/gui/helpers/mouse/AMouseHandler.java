package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

/**
 * @Summary: Abstract class providing the base functionality of setting
 *           successor
 */
public abstract class AMouseHandler implements IMouseHandler {
	/**
	 * The next link in the chain; null ends it.
	 */
	protected IMouseHandler nextHandler;

	@Override
	public void setNext(IMouseHandler nextHandler) {
		this.nextHandler = nextHandler;
	}
}
