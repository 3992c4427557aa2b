/*
 * Supplies default pin names for analog-input functions. A name of "AN" plus digits, optionally
 * with one capital letter before the digits, becomes "channel_" plus the function name; any other
 * name gets null.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class ADCCustomPinNames implements ICustomPinNames {

    // Set the AN<number> and AN<alpha><number> to a default name of channel_<function>
    @Override
    public String getCustomName(Function function, Pin pin) {

        String functionName = function.getName();
        // matches requires the whole name to fit, e.g. "AN3" and "ANA12" pass but "AN3A" does not.
        if (!functionName.matches("AN\\d+|AN[A-Z]\\d+")) {
            return null;
        }
        return "channel_" + functionName;
    }
}
