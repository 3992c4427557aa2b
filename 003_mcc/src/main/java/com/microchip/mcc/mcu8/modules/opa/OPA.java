/*
 * Describes the operational-amplifier peripheral module. The constructor records the module
 * descriptions and versions it supports, along with its viewer. init picks the PPS or non-PPS
 * controller class after the base init has run. getSupportLevel looks up the current project's
 * device in DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.opa;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;
import java.util.Optional;

@MCCIconPath(resourcePath="opa.png")
public class OPA extends PeripheralModule {

	public OPA() {
		group = "OPA";
		supportedMap.put("amp_opamp_hvpump", Arrays.asList(new String[] { "v3", "v2", "v1" }));
		supportedMap.put("opa", Arrays.asList(new String[] { "v1" }));
		this.viewerClass = OPAViewer.class;
	}
	
	@Override
	public void init(DeviceDescription dev, PeripheralModuleDescription desc) {
		super.init(dev, desc);
		if (this.ppsType == PpsType.PPS) {
			this.controllerClass = OPAControllerPPS.class;
		} else {
			this.controllerClass = OPAControllerNonPPS.class;
		}
	}
	
	public int getSupportLevel() {
		Optional<DeviceDescription> deviceDescription = ServiceFactory.getProjectService().getProject().getDevice();
    	// Requires a project device; Optional.get throws NoSuchElementException when none is set.
    	String deviceName = deviceDescription.get().getName();
    	
    	return DeviceSupport.getSupportLevel(deviceName, this.getName());
	}	
}
