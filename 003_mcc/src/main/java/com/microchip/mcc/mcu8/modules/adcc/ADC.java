/*
 * Defines the ADCC peripheral module: it lists the module types and versions it supports, names
 * the controller and viewer classes to use, and reports a support level for the current project
 * device.
 */
package com.microchip.mcc.mcu8.modules.adcc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "adcc.png")
public class ADC extends PeripheralModule {

    public ADC() {
        this.group = "ADCC";
        supportedMap.put("adc_sarcore_10bit", Arrays.asList("v4"));
        supportedMap.put("adc_sarcore_12bit_pdiff", Arrays.asList("v1"));
        controllerClass = ADCControllerPPS.class;
        viewerClass = ADCViewer.class;
    }
    
    @Override
    public int getSupportLevel() {
        // Requires a device to be set in the project, because the Optional is read with get().
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }

}
