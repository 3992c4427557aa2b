/*
 * Supplies pin labels for I2C functions: a function named SCL or SDA followed by one or more
 * digits, such as SCL1, keeps its name; any other name gives null.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class I2CCustomPinNames implements ICustomPinNames {
    
    @Override
    public String getCustomName(Function function, Pin pin) {

        String functionName = function.getName();

        if(functionName.matches("SCL\\d+|SDA\\d+"))
           return functionName;
        else
           return null;
    }
}
