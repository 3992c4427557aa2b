/*
 * Supplies this switch's custom name as the pin label for its own "On" function. SwitchController
 * hands it out as the data for the "custom pin names" topic.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class SwitchCustomName  implements ICustomPinNames {

    private final SwitchController controller;

    public SwitchCustomName(SwitchController controller) {
        this.controller = controller;
    }
    
    public SwitchController getController() {
        return controller;
    }

    @Override
    public String getCustomName(Function function, Pin pin) {
        // Any function that does not belong to this switch gets null. The label comes from
        // getCustomName, not from the cleaned-up getCustomNameText.
        boolean contains = getController().getPinFunctions().contains(function);
        if (!contains) {
            return null;
        }
        return controller.getCustomName();
    }
}
