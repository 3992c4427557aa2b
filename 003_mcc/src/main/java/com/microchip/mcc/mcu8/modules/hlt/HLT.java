/*
 * Registers the HLT peripheral module with its controller and viewer classes, and reports its
 * support level for the device currently chosen in the project.
 */
package com.microchip.mcc.mcu8.modules.hlt;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath="HLT.png")
public class HLT extends PeripheralModule {

    public HLT(){
        group = "HLT";
        // Only version v2 is listed for hlt.
        supportedMap.put("hlt", Arrays.asList("v2"));
        controllerClass = HLTController.class;
        viewerClass = HLTViewer.class;
    }

	public int getSupportLevel() {
		// Reads the device from the project on each call, so the level follows a device change.
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
