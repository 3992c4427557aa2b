/*
 * Gives analog input functions a custom pin name by prefixing the function name, so AN5 becomes
 * channel_AN5. It returns null when the whole function name does not match the analog pattern.
 */
package com.microchip.mcc.mcu8.modules.adc3.channel;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.mcu8.modules.adc3.constants.StringConstants;

public class ADC3CustomPinNames implements ICustomPinNames {
    @Override
    public String getCustomName(Function function, Pin pin) {
        String functionName = function.getName();

        if( ! functionName.matches( StringConstants.ADC3_ANALOG_NAME_PATTERN ) ){
            return null;
        }

        return StringConstants.ADC3_CHANNEL_PREFIX + functionName;
    }
}
