/*
 * Registers the SR latch peripheral for the "srlatch" v0 description, with a fixed viewer and
 * group. At init it chooses the controller: the APFCON controller when the device's pin remapping
 * type is APFCON, and the non-PPS controller otherwise. The support level comes from the current
 * project's device name.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "SRLatch.png")
public class SRLatch extends PeripheralModule {
	public SRLatch() {
		group = "SRLatch";
		supportedMap.put("srlatch", Arrays.asList("v0"));
		viewerClass = SRLatchViewer.class;
	}

	@Override
	public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
		super.init(deviceDescription, moduleDescription);
		if (ppsType == PpsType.APFCON) {
			controllerClass = SRLatchControllerAPFCON.class;
		} else {
			controllerClass = SRLatchControllerNonPPS.class;
		}
	}
	
	public int getSupportLevel() {
		String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
