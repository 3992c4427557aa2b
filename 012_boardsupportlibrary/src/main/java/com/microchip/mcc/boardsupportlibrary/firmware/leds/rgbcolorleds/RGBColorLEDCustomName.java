/*
 * Gives the pin manager a custom name per pin function: functions in the controller's pin function
 * collection get the controller's custom name text, and any other function gets an empty string;
 * the pin is ignored.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class RGBColorLEDCustomName implements ICustomPinNames{
    
    private final RGBColorLEDController controller;

    /**
     * Both the function collection and the name text are read from this controller on every call,
     * so returned names follow its current settings.
     */
    public RGBColorLEDCustomName(RGBColorLEDController controller) {
        this.controller = controller;
    }
    public RGBColorLEDController getController() {
        return controller;
    }
    
    public String getCustomName(Function function, Pin pin) {
        return getController().getPinFunction().contains(function)?  controller.getCustomNameText():"";
    }
}
