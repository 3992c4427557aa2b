/*
 * Registers the generic timer library with the module framework. The constructor links the module
 * to its controller class, its viewer class and its group, and the overrides give its category,
 * its name and a support claim for every device.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.generictimer;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/*
 * Generic timer library module, listed under Foundation Services
 */

@MCCIconPath(resourcePath = "GENERICTIMER.png")
public class GENERICTIMER extends AModule {

	public GENERICTIMER() {
		group = "Foundation Services";
		controllerClass = GENERICTIMERController.class;
		viewerClass = GENERICTIMERViewer.class;
	}

	public String getDefaultCategory() {
		return "Libraries/Foundation Services";
	}

	@Override
	public String getName() {
		return "GENERICTIMER";
	}

	@Override
	public boolean supports(DeviceDescription device) {
		return true;
	}

	public int getSupportLevel() {
		return 10;
	}

}
