/*
 * Declares the FVR peripheral module. The constructor sets its group, maps each supported
 * peripheral variant to the version names it handles, and names the controller and viewer classes
 * the framework creates for it.
 */
package com.microchip.mcc.mcu8.modules.fvr;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "fvr.png")
public class FVR extends PeripheralModule {
    public FVR() {

	group = "FVR";

	supportedMap.put("vref_bandgap_0buf", Arrays.asList("v20"));
	supportedMap.put("vref_bandgap_1buf", Arrays.asList("v14"));
	supportedMap.put("vref_bandgap_2buf", Arrays.asList("v14"));

	supportedMap.put("amp_fvr_ts_ctrl", Arrays.asList("v1"));
	supportedMap.put("vref_bandgap", Arrays.asList("v3", "v7", "v26", "v27"));

	controllerClass = FVRController.class;
	viewerClass = FVRViewer.class;
    }

    public int getSupportLevel() {

	// Uses the currently selected device, so the support level follows any change of device.
	String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
	return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
