package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;

/**  
 * Handles the various mouse events for a Pixel in the symbol library panel.
 *
 */
public class PixelClickHandler extends AMouseHandler {
    /**
     * Mouse handler.
     * @param 1st = payload to send the mouse event information.
     * 
     */
    @Override
    public void mouseEvent(MouseResource mouseResource) {
        if (mouseResource.getDataObject() instanceof IPixel) {
            IPixel pixelObj = (IPixel)mouseResource.getDataObject();
            switch (mouseResource.getEventType()) {
                case MOUSE_CLICK:
                    {
                    // With no callback set, the click is ignored here but is still forwarded.
                    if (null != pixelObj.getCallback()){                        
                        pixelObj.getCallback().onPixelClick(pixelObj);
                    }
                }
                    default:
                }
        }
        // Forwarding happens for every event, handled or not.
        if (nextHandler != null) {
            nextHandler.mouseEvent(mouseResource);
        }
    }
}
