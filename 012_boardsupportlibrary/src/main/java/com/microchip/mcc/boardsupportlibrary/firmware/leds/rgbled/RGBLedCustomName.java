/*
 * Supplies custom pin names for an RGB LED. A pin function that the controller reports as its own
 * gets the controller's sanitised custom name, and any other function gets null.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class RGBLedCustomName implements ICustomPinNames {

    private final RGBLedController controller;

    public RGBLedCustomName(RGBLedController controller) {
        this.controller = controller;
    }

    public RGBLedController getController() {
        return controller;
    }

    @Override
    public String getCustomName(Function function, Pin pin) {
        // RGBLedController's own getPinFunctions returns an empty set, so with that controller
        // every call yields null.
        boolean contains = getController().getPinFunctions().contains(function);
        if (!contains) {
            return null;
        }
        return controller.getCustomNameText();
    }
}
