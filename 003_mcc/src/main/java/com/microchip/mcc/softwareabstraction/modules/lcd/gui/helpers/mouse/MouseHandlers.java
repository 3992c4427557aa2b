/*
 * Wires seven mouse-event properties of a JavaFX node to a handler chain, wrapping each event with
 * its type and the given data object in a MouseResource.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import javafx.scene.Node;

public class MouseHandlers
{
	/**
	 * Each setOnMouse call replaces any handler already set on that property of the node. With a
	 * null mouseHandler the node still gets listeners, but every event is dropped.
	 */
	public static void attachMouseHandlers(Node node, IMouseHandler mouseHandler, Object classInst)
	{
		node.setOnMouseClicked(e -> {
			if (mouseHandler != null) {
				
				// Downstream handlers test classInst with instanceof to decide whether an event is
				// theirs.
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_CLICK, e, classInst));
			}
		});

		node.setOnMousePressed(e -> {
			if (mouseHandler != null) {
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_PRESSED, e, classInst));
			}
		});

		node.setOnMouseMoved(e -> {
			if (mouseHandler != null) {
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_MOVED, e, classInst));
			}
		});

		node.setOnMouseExited(e -> {
			if (mouseHandler != null) {
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_EXITED, e, classInst));
			}
		});

		node.setOnMouseEntered(e -> {
			if (mouseHandler != null) {
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_ENTERED, e, classInst));
			}
		});

		node.setOnMouseReleased(e -> {
			if (mouseHandler != null) {
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_RELEASED, e, classInst));
			}
		});

		node.setOnMouseDragged(e -> {

			if (mouseHandler != null) {
				mouseHandler.mouseEvent(new MouseResource(MouseResource.EVENT_TYPE.MOUSE_DRAGGED, e, classInst));
			}
		});
	}
}
