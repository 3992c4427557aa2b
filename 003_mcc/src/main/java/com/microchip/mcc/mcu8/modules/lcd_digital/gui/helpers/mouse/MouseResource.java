/*
 * Carries one mouse event down the handler chain. It holds an event type from the enum below, the
 * raw JavaFX MouseEvent, and an optional data object that each handler tests with instanceof to
 * decide whether the event concerns it.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import javafx.scene.input.MouseEvent;

/**
 * Helper class to handle the mouse arguments constructs for the mouse event
 * information.
 *
 */
public class MouseResource {
   
    public enum EVENT_TYPE {
        MOUSE_CLICK,
		MOUSE_PRESSED,
        MOUSE_MOVED,
        MOUSE_ENTERED,
        MOUSE_EXITED,
        MOUSE_RELEASED,
        MOUSE_DRAGGED
    }

	private EVENT_TYPE eventType;
	private MouseEvent mouseEvent;
	private Object dataObject;

	/**
	 * Leaves the data object null, so every shown handler skips its own logic and only forwards
	 * the event.
	 */
	public MouseResource(EVENT_TYPE eventType, MouseEvent mouseEvent) {
		this.eventType = eventType;
		this.mouseEvent = mouseEvent;
	}
  
 
	public MouseResource(EVENT_TYPE eventType, MouseEvent mouseEvent, 
                                               Object dataObject) {
            this.eventType = eventType;
            this.mouseEvent = mouseEvent;
            this.dataObject = dataObject;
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
