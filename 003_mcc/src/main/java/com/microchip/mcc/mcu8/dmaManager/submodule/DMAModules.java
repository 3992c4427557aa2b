/*
 * Declares a hidden manager submodule in the DMA group that supports the dma_8bit peripheral in
 * versions v3 and v1, with DMAModulesController as its controller. Its support level is looked up
 * from the current device's name and this module's name.
 */
package com.microchip.mcc.mcu8.dmaManager.submodule;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

public class DMAModules extends ManagerSubmodule {

	public DMAModules() {
		super();

		this.group = "DMA";
		this.supportedMap.put("dma_8bit", Arrays.asList("v3","v1"));
		controllerClass = DMAModulesController.class;
		this.isVisible = false;
	}

	public int getSupportLevel() {
		// This expects the project to have a device selected, since the Optional-style get() is
		// called directly.
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
				.getName();
		return DeviceSupport.getSupportLevel(deviceName, this.getName());
	}
}
