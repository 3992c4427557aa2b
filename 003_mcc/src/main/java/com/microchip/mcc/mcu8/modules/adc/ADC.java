/*
 * Declares the ADC peripheral module: its group, the module types and versions it supports, and
 * its controller and viewer classes. getSupportLevel() looks up support through DeviceSupport
 * using the selected device's name and this module's name.
 */
package com.microchip.mcc.mcu8.modules.adc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath ="adc.png")
public class ADC extends PeripheralModule {
	public ADC() {
		group = "ADC";
		// Each entry maps a device module type to its accepted versions. For example, type
		// "adc_sarcore" is listed only with versions "v2" and "v3".
		supportedMap.put("adc_sarcore_10bit", Arrays.asList( new String[]{"v4","v1","v3","v4_PCG11","v4_PCG01","v4_PCG06","v4_PCG05","v4_PCG07","v4_PCG04","v4_PCG08","v4_PCG09","v4_PCG10","v4_PCG03","v4_PCG02","v6"}));
		supportedMap.put("adc_10b30k", Arrays.asList( new String[]{"v1"}));
        supportedMap.put("adc_sarcore", Arrays.asList( new String[]{"v2","v3"}));
		// Uses the PPS-aware controller variant together with ADCViewer.
		controllerClass = ADCControllerPPS.class;
		viewerClass = ADCViewer.class;
	}

    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        super.init(deviceDescription, moduleDescription);
    }
    
    public int getSupportLevel() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName,this.getName());
    }
}
