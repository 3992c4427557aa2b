package com.microchip.mcc.mcu8.modules.fvr_v1;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.fvr.StringConstants;

import java.util.Arrays;

@MCCIconPath(resourcePath = StringConstants.FVR_ICON)
public class FVR_V1 extends PeripheralModule{
 
	/**
	 * Constructor
	 * Sets the group, supported versions, controller and viewer of the module
	 */
	public FVR_V1() {
		group = StringConstants.MODULE_GROUP;

		// Only version "v1" of the vref_bandgap peripheral is handled by this module.
		supportedMap.put(StringConstants.VREF_BANDGAP, Arrays.asList("v1"));
		
		controllerClass = FVR_V1Controller.class;
		viewerClass     = FVR_V1Viewer.class;
	}
	

	/**
	 * Determines the support level of a module for a given device.
	 * @return supported module version as an integer value
	 */
	public int getSupportLevel() {		
		// The support level is looked up from the current device name and this module's name on
		// every call, so it follows device changes.
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		String deviceName  = device.getName();
		return 	DeviceSupport.getSupportLevel(deviceName, getName());	    
	}
    
}
