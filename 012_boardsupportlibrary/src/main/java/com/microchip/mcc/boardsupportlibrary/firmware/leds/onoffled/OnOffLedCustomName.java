package com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

/**
 * Supplies the on/off LED's custom name to the pin manager. For a function in the controller's pin
 * function set, which holds only the On output, it returns the controller's sanitized custom name,
 * and for any other function it returns null. The pin argument is not used.
 */
public class OnOffLedCustomName implements ICustomPinNames {

    private final OnOffLedController controller;

    public OnOffLedCustomName(OnOffLedController controller) {
        this.controller = controller;
    }

    public OnOffLedController getController() {
        return this.controller;
    }

    @Override
    public String getCustomName(Function function, Pin pin) {

        boolean contains = getController().getPinFunctions().contains(function);

        if (contains == false) {
            return null;
        }
        return controller.getCustomNameText();
    }

}
