package com.microchip.mcc.mcu8.modules.crc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "crc.png")
/**
 * This class is used as Container class for the CRC Module
 */
public class CRC extends PeripheralModule {
	public CRC() {
		super();
		group = "CRC";
		// Mapping register and corresponding versions on which CRC module is supported
		supportedMap.put("math_progcrc", Arrays.asList("v4","v5","v6"));
		controllerClass = CRCController.class;
		viewerClass = CRCViewer.class;
	}

	/**
	 * Looks up the support level for the project's selected device by its name and this module's
	 * name.
	 */
	public int getSupportLevel() {
		DeviceDescription deviceInfo = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
		String deviceName = deviceInfo.getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
	}

}
