/*
 * Declares the ADC peripheral module. Its constructor registers the ADC group, the adc_12b_diff
 * type with its supported versions, and the controller and viewer classes. getSupportLevel asks
 * DeviceSupport for this module's level on the project's selected device, looked up by device name
 * and module name.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * ADC module
 *
 *
 */
@MCCIconPath(resourcePath = "adc.png")
public class ADC extends PeripheralModule {

    public ADC() {
        group = "ADC";
        supportedMap.put("adc_12b_diff", Arrays.asList("v1", "v1_PCG01", "v1_PCG02", "v1_PCG03", "v1_PCG04"));
        controllerClass = ADCController.class;
        viewerClass = ADCViewer.class;
    }

    @Override
    public int getSupportLevel() {
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
