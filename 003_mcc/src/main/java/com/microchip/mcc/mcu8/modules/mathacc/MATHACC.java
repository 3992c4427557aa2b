/*
 * Registers the math accelerator with the framework by giving its group, a supported-version
 * entry, and the controller and viewer classes. The support level is looked up from the name of
 * the project's current device together with this module's name.
 */
package com.microchip.mcc.mcu8.modules.mathacc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "module16.png")
public class MATHACC extends PeripheralModule {

	public MATHACC() {
		group = "Math Accelerator";
		supportedMap.put("math_progmac", Arrays.asList("v1"));
		controllerClass = MATHACCController.class;
		viewerClass = MATHACCViewer.class;
	}

	@Override
	public int getSupportLevel() {
		// Reads the device from the project on every call, so the result follows the currently
		// selected device.
		final DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		final String deviceName = deviceDescription.getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
