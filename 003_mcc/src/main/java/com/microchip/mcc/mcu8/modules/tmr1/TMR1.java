/*
 * Declares the timer peripheral module. It limits support to the listed template versions of two
 * peripheral descriptions and attaches the viewer. On init it picks one of three controller
 * classes from the device's PPS type.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "timer.png")
public class TMR1 extends PeripheralModule {

	public TMR1() {
		super();
		group = "Timer";
        // Maps each peripheral description name to the template versions this module accepts; a
        // version outside these lists is not covered by the entry.
        supportedMap.put("tmr_mid1", Arrays.asList("v3","v4","v5","v6"));
        supportedMap.put("tmr_timer1", Arrays.asList("v1","v2","v3","v4"));
    }

	@Override
	public void init(DeviceDescription dd, PeripheralModuleDescription pmd) {
		super.init(dd, pmd);
		
		viewerClass = TMR1Viewer.class;
		
		// Starts as an empty string so the equalsIgnoreCase check below still works when the
		// description has no "ppsType" property.
		String ppsProp = "";
		if (pmd.getPropertyByName("ppsType") != null) {
		    ppsProp = pmd.getPropertyByName("ppsType").getValue();
		}
        // A "hybrid" ppsType property sends the module to the non-PPS controller even when ppsType
        // is APFCON or PPS; any other PPS type than NONE or APFCON falls through to the PPS
        // controller.
        if ((ppsType == PpsType.NONE || ppsProp.equalsIgnoreCase("hybrid"))) {
		     controllerClass = TMR1ControllerNonPPS.class;
		} else if (ppsType == PpsType.APFCON) {
            controllerClass = TMR1ControllerAPFCON.class;
        } else {
            controllerClass = TMR1ControllerPPS.class;
        }

	}

	public int getSupportLevel() {
		// Reads the currently selected device from the project service and asks DeviceSupport for
		// this module's support level on that device.
		String selectedDevice = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
		return DeviceSupport.getSupportLevel(selectedDevice, getName());
	}

}
