package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.ICustomPinNames;
import com.microchip.mcc.core.pinManager.Pin;

/**
 * Published for "custom pin names". Every pin simply takes its function's name.
 */
public class SPICustomPinNames implements ICustomPinNames {
	@Override
	public String getCustomName(Function function, Pin pin) {
		// The function name is used unchanged as the custom pin name.
		return function.getName();
	}	
}
