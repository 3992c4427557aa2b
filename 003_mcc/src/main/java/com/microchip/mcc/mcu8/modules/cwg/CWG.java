/*
 * Registers the CWG peripheral module. The constructor sets its group and a supported entry of
 * "wg_ecwg" version "v1". init picks the controller class from the module's PPS type, and
 * getSupportLevel looks up support for the project's current device.
 */
package com.microchip.mcc.mcu8.modules.cwg;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath( resourcePath = "cwg.png")
public class CWG extends PeripheralModule {

	public CWG() {
		super();
		group = "CWG";
		
		
		supportedMap.put("wg_ecwg", Arrays.asList("v1"));
	}
		
	/**
	 * @see com.microchip.mcc.core.module.Module#init(com.microchip.mcc.core.device.DeviceDescription , com.microchip.mcc.core.device.PeripheralModuleDescription )
	 */
	@Override
	public void init(DeviceDescription deviceDescription,
			PeripheralModuleDescription moduleDescription) {		
		// The base init runs before ppsType is read below.
		super.init(deviceDescription, moduleDescription);
		viewerClass = CWGViewer.class;
		
		if(ppsType == PeripheralModule.PpsType.PPS) {
			controllerClass = CWGControllerPPS.class;
		}
		else if (ppsType == PeripheralModule.PpsType.APFCON){
			controllerClass = CWGControllerAPFCON.class;
		}
		else {
			// Any other value, including null, falls through to the non-PPS controller.
			controllerClass = CWGControllerNonPPS.class;	
		}
	}
		
	public int getSupportLevel() {
		String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
		// The level is keyed by the device name together with this module's name.
		return DeviceSupport.getSupportLevel(deviceName, getName());
	}
}
