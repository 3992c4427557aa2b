/*
 * Registers a peripheral module in the "ADC" group that declares support for "adc_sarcore_10bit"
 * version "v1_PCG05". On init it picks the viewer class and, from the module's ppsType, one of
 * three controller classes, and it reports a support level for the project's current device.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "adc.png")
public class ADC extends PeripheralModule {

    public ADC() {

        this.group = "ADC";

        // Device support: SAR-Core ADC
        supportedMap.put("adc_sarcore_10bit", Arrays.asList("v1_PCG05"));
    }

    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        // The base init runs first, because the branch below reads ppsType after it returns.
        super.init(deviceDescription, moduleDescription);

        viewerClass = ADCViewer.class;
        if (this.ppsType == PpsType.PPS) {
            controllerClass = ADCControllerPPS.class;
        } else if (this.ppsType == PpsType.APFCON) {
            controllerClass = ADCControllerAPFCON.class;
        } else {
            // Any ppsType other than PPS or APFCON, null included, falls back to the NonPPS
            // controller.
            controllerClass = ADCControllerNonPPS.class;
        }
    }

    public int getSupportLevel() {
        // Reads the project's currently selected device name each time it is called, so the level
        // follows a device change.
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
