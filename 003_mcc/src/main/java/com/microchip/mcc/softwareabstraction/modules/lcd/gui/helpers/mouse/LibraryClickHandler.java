/*
 * Handles mouse events whose data object is an ILibrary: hovering changes the node's background
 * and cursor, and a click toggles its selected flag.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.library.ILibrary;

import javafx.scene.Cursor;

/**
 * @Summary: MouseHandler for handling & implement the action on library symbols event
 */
public class LibraryClickHandler extends AMouseHandler {

	@Override
	public void mouseEvent(MouseResource mouseResource) {
		if (mouseResource.getDataObject() instanceof ILibrary) {
			ILibrary libObj = (ILibrary) mouseResource.getDataObject();

			switch (mouseResource.getEventType()) {

				case MOUSE_ENTERED:
					libObj.getNode().setStyle("-fx-border-insets: -1;"
							+ "-fx-background-color: rgba(0, 0, 255,1.0);\n");
					libObj.getNode().setCursor(Cursor.HAND);

					break;

				case MOUSE_EXITED:
					libObj.getNode().setStyle("-fx-border-insets: -1;"
							+ "-fx-background-color: transparent;");
					libObj.getNode().setCursor(Cursor.DEFAULT);
					break;

				// Each click flips the flag, so two clicks restore the starting state.
				case MOUSE_CLICK:
					if(libObj.isSelected())
						libObj.setSelected(false);
					else
						libObj.setSelected(true);
					break;
				default:
					break;
			}
		}

		// Every event is forwarded, handled or not, so later handlers in the chain also see
		// library events.
		if (nextHandler != null) {
			nextHandler.mouseEvent(mouseResource);
		}
	}
}
