/*
 * Registers the slope compensation peripheral as an MCC module. The constructor binds its group,
 * the supported "slope_comp" v1 mapping, and its controller and viewer classes. getSupportLevel
 * asks DeviceSupport how well the project's current device supports this module.
 */
package com.microchip.mcc.mcu8.modules.slope_comp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "scomp.png")
public class SCOMP extends PeripheralModule {

	public SCOMP() {
		group = "SCOMP";		
		supportedMap.put("slope_comp", Arrays.asList("v1"));
		controllerClass = SCOMPController.class;
		viewerClass = SCOMPViewer.class;
	}

	@Override
	public int getSupportLevel() {
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                .getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
