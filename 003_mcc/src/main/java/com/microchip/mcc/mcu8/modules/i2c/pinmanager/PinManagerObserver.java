/*
 * Keeps the latest pin manager device state and answers which pin a named function is assigned to.
 */
package com.microchip.mcc.mcu8.modules.i2c.pinmanager;

import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.PinManagerControllerObservable;
import com.microchip.mcc.core.pinManager.PinManagerControllerObserver;

import java.util.Set;

public class PinManagerObserver extends PinManagerControllerObserver {
    DeviceState deviceState;

    /**
     * Scans each pin's selected functions and returns the name of the first pin holding a function
     * whose name matches case-insensitively, in the set's iteration order. Returns null before any
     * state arrives or when nothing matches.
     */
    public String getPinFromFunction(String functionName) {

        if (deviceState == null) return null;

        Set<Pin> pins = deviceState.getSelectedFunctions().keySet();

        for (Pin pin : pins) {
            Set<Function> pinFunctions = (Set<Function>) (Set) deviceState.getSelectedFunctions().get(pin);

            for (Function function : pinFunctions) {
                if (function.getName().equalsIgnoreCase(functionName)) {
                    return pin.getName();
                }
            }
        }

        return null;
    }

    /**
     * Replaces the stored state, so later lookups use the most recent one.
     */
    public void onStateChanged(PinManagerControllerObservable o, DeviceState state) {
        this.deviceState = state;
    }
}
