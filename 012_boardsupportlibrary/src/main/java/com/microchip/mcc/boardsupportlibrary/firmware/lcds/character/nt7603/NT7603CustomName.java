/*
 * Supplies custom pin names for the LCD's functions through ICustomPinNames, naming each pin after
 * the controller's sanitized custom name and the function.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class NT7603CustomName implements ICustomPinNames {

    private final NT7603Controller controller;

    public NT7603CustomName(NT7603Controller controller) {
        this.controller = controller;
    }

    public NT7603Controller getController() {
        return controller;
    }

    public String getCustomName(Function function, Pin pin) {
        // Functions outside the controller's seven LCD functions get null, which leaves them to
        // other name providers; an LCD function yields e.g. "lcd1_DB4".
        boolean contains = getController().getPinFunctions().contains(function);
        if (!contains) {
            return null;
        }
        return controller.getCustomNameText() + "_" + function.getName();
    }

}
