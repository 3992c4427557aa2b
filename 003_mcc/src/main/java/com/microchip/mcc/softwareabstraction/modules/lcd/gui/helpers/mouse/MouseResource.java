/*
 * Carries one mouse event through a handler chain: its simplified type, the raw JavaFX event and
 * the object attached to the node.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import javafx.scene.input.MouseEvent;

public class MouseResource
{
	public static enum EVENT_TYPE
	{	
		MOUSE_CLICK,
		MOUSE_PRESSED,
		MOUSE_MOVED,
		MOUSE_ENTERED,
		MOUSE_EXITED,
		MOUSE_RELEASED,
		MOUSE_DRAGGED	
	};
	
	private EVENT_TYPE eventType;
	private MouseEvent mouseEvent;
	private Object dataObject;
	
	/**
	 * Leaves the data object null, so every instanceof test in the handlers fails and the event
	 * just passes down the chain.
	 */
	public MouseResource(EVENT_TYPE eventType, MouseEvent mouseEvent) {
		this.eventType = eventType;
		this.mouseEvent = mouseEvent;
	}
	
	public MouseResource(EVENT_TYPE eventType, MouseEvent mouseEvent, Object dataObj) {
		this.eventType = eventType;
		this.mouseEvent = mouseEvent;
		this.dataObject = dataObj;
	}
	

	public EVENT_TYPE getEventType() {
		return eventType;
	}

	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	public Object getDataObject() {
		return dataObject;
	}
}
