/*
 * Registers the dual comparator peripheral in the Comparator group for the cmp_dual module at
 * version v2, sets its controller and viewer classes, and reports a support level looked up by the
 * project's device name and this module's name.
 */
package com.microchip.mcc.mcu8.modules.cmpdual;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "cmp.png")
public class CMP extends PeripheralModule {
	public CMP() {
		group = "Comparator";
		supportedMap.put("cmp_dual", Arrays.asList("v2"));

		controllerClass = CMPController.class;
		viewerClass = CMPViewer.class;
	}

	@Override
	public int getSupportLevel() {
		final String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
