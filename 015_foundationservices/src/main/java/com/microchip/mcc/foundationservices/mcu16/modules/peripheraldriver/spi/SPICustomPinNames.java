/*
 * Supplies custom pin names for SPI pins, naming each pin after the function assigned to it,
 * whatever the pin.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class SPICustomPinNames implements ICustomPinNames {

    @Override
    public String getCustomName(Function function, Pin pin) {        
        return function.getName();
    }

}
