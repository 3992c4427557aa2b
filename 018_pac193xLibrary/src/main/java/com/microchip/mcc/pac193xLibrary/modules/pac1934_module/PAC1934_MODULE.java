/*
 * Describes the PAC193X module to the host: it sets its group and category, links its controller
 * and viewer classes, and accepts any device.
 */
package com.microchip.mcc.pac193xLibrary.modules.pac1934_module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "PAC1934_MODULE.png")
public class PAC1934_MODULE extends AModule {
	public PAC1934_MODULE() {
		super();
		
		this.group = "Pac193xLibrary";

		this.controllerClass = PAC1934_MODULEController.class;
		this.viewerClass = PAC1934_MODULEViewer.class;
	}

	@Override
	public String getDefaultCategory() {
		return "Libraries/Pac193xLibrary";
	}

	@Override
	public String getName() {
		return "PAC193X";
	}

	/**
	 * Returns true without reading the device, so Pac193xLibrary adds this module for every
	 * device.
	 */
	@Override
	public boolean supports(DeviceDescription device) {
		return true;
	}

	@Override
	public int getSupportLevel() {
		return 10;
	}
}
