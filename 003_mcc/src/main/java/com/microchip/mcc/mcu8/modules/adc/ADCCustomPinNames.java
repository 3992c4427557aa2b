/*
 * Gives a pin function a standard custom name when the function is an analog channel, and returns
 * null for any other function.
 */
package com.microchip.mcc.mcu8.modules.adc;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

import java.util.regex.Pattern;

/**
 * class to provide a standard ADC Channel name.
 *
 */
public class ADCCustomPinNames implements ICustomPinNames {

    public ADCCustomPinNames() {
    }

    @Override
    public String getCustomName(Function function, Pin pin) {
        String functionName = function.getName();
        // The whole name must match. "AN3" and "ANA0" pass, while "RA0" or "AN" alone do not and
        // give null.
        Pattern p = Pattern.compile("AN\\d+|AN[A-Z]\\d+");
        if (!p.matcher(functionName).matches()) {
            return null;
        }
        // For example, "AN3" becomes "channel_AN3".
        return "channel_" + functionName;
    }
}
