/*
 * Registers the I2C EEPROM library with the module framework: it names its controller, its viewer
 * and its group, gives its category and its name, and claims support for every device.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/*
 * I2C EEPROM library module, listed under Serial EEPROMS
 */

@MCCIconPath(resourcePath = "I2CEEPROM.png")
public class I2CEEPROM extends AModule {

	public I2CEEPROM() {
		group = "Serial EEPROMS";
		controllerClass = I2CEEPROMController.class;
		viewerClass = I2CEEPROMViewer.class;
	}

	public String getDefaultCategory() {
		return "Libraries/Serial EEPROMS";
	}

	@Override
	public String getName() {
		return "I2CEEPROM";
	}

	@Override
	public boolean supports(DeviceDescription device) {
		return true;
	}

	public int getSupportLevel() {
		return 10;
	}

}
