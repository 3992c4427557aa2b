/*
 * Supplies the custom pin names that SPIController publishes: each pin is named after its
 * function, whatever the pin.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

public class SPICustomPinNames implements ICustomPinNames {
	public SPICustomPinNames() {
	}

	public String getCustomName(Function function, Pin pin) {
		return function.getName();
	}

}
