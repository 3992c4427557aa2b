package com.microchip.mcc.mcu8.modules.rtcc_8bit;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * The RTCC Module class
 */
@MCCIconPath(resourcePath = "rtcc.png")
public class RTCC extends PeripheralModule {

	/**
	 * Sets up the group, supported versions, controller and viewer
	 */
	public RTCC() {
		super();
		group = "RTCC";
		// The module offers itself only for the tmr_rtcc_8bit peripheral at version v1.
		supportedMap.put("tmr_rtcc_8bit", Arrays.asList("v1"));
		controllerClass = RTCCController.class;
		viewerClass = RTCCViewer.class;
	}

	/**
	 * Returns the support level of this module for the selected device.
	 * 
	 * @return integer representing support level
	 */
	public int getSupportLevel() {
		// Support is looked up from the selected device's name together with this module's name.
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
