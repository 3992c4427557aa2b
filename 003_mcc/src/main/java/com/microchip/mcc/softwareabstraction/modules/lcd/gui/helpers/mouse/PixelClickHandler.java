/*
 * On a click whose data object is an IPixel, calls the pixel's click callback if one is set. Every
 * event is then passed to the next handler.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;

/**
 * @Summary: MouseHandler for handling & implement the action on pixel event
 */
public class PixelClickHandler extends AMouseHandler {

	@Override
	public void mouseEvent(MouseResource mouseResource) {
		if (mouseResource.getDataObject() instanceof IPixel) {
			IPixel pixelObj = (IPixel) mouseResource.getDataObject();

			switch (mouseResource.getEventType()) {
				case MOUSE_CLICK:
					// A pixel with no callback ignores clicks.
					if (null != pixelObj.getCallback()) {
						pixelObj.getCallback().onPixelClick(pixelObj);
					}
					break;

				default:
					break;
			}
		}

		if (nextHandler != null) {
			nextHandler.mouseEvent(mouseResource);
		}
	}
}
