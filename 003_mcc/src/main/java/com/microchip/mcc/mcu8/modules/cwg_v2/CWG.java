/*
 * Declares the complementary waveform generator peripheral for the "wg_cmpl" v2 module type, picks
 * its viewer and, based on how the device remaps pins, one of three controller classes. It also
 * looks up the module's support level from the project's current device name and the module name,
 * and has a helper that searches the Pin Manager's "remap" properties for this module.
 */
package com.microchip.mcc.mcu8.modules.cwg_v2;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "cwg.png")
public class CWG extends PeripheralModule {

	public CWG() {
		group = "CWG";
		supportedMap.put("wg_cmpl", Arrays.asList("v2"));
	}

	@Override
	public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
		super.init(deviceDescription, moduleDescription);
		viewerClass = CWGViewer.class;

		// This check runs after super.init; any value other than PPS or APFCON falls back to the
		// non-PPS controller.
		if (ppsType == PpsType.PPS) {
			controllerClass = CWGPPSController.class;
		} else if (ppsType == PpsType.APFCON) {
			controllerClass = CWGControllerAPFCON.class;
		} else {
			controllerClass = CWGNonPPSController.class;
		}
	}

	/**
	 * Walks every pin alias of every "remap" property and returns the first module entry equal to
	 * the description's name, so the result is either that name or null when nothing matches.
	 */
	private String getRemapModule(DeviceDescription deviceDescription, IModuleDescription moduleDescription) {
		for (AdditionalProperties property : deviceDescription.getManager("Pin Manager").getAdditionalProperties()) {
			if (property.getName().equals("remap")) {
				for (PinAlias pinalias : property.getPinAlias()) {
					for (String module : pinalias.getModules()) {
						if (module.equals(moduleDescription.getName())) {
							return module;
						}
					}
				}
			}
		}
		return null;
	}
	
	public int getSupportLevel()
	{
      // Requires an open project with a selected device; the device name and this module's name
      // together index the support table.
      String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
	  
	  return DeviceSupport.getSupportLevel(deviceName, getName());  
	}

}
