/*
 * Describes the external-interrupt peripheral module. The constructor sets its group and the
 * description names and versions it supports. init picks the viewer class and, from the device's
 * PPS type, the controller class. getSupportLevel asks DeviceSupport about the current project
 * device by name.
 */
package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "extint.png")
public class EXTINT extends PeripheralModule {
	public EXTINT() {
		group = "Ext_Interrupt";
		supportedMap.put("int_intp18f", Arrays.asList("v1"));
		supportedMap.put("int_8bit", Arrays.asList("v0", "v1", "v2"));
	}

	@Override
	public void init(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
		super.init(device, moduleDescription);

		this.viewerClass = EXTINTViewer.class;

		// Only PpsType.PPS gets the PPS controller; every other type falls to the non-PPS one.
		if (this.ppsType == PpsType.PPS) {
			this.controllerClass = EXTINTControllerPPS.class;
		} else {
			this.controllerClass = EXTINTControllerNonPPS.class;
		}
	}

	public int getSupportLevel() {
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
				.getName();

		return DeviceSupport.getSupportLevel(deviceName, this.getName());
	}
}
