/*
 * Registers a peripheral module under a fixed group name, declares one supported core key with
 * version v1, and names its controller and viewer classes. Support level is resolved per device
 * from the current project's device name together with this module's name.
 */
package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.adc3.view.ADC3Viewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/adc.png")
public class ADC3 extends PeripheralModule {

    public ADC3() {
        group = "ADC with Computation and Context";
        supportedMap.put("adc_sarcore_12bit_pdiff", Arrays.asList("v1"));
        controllerClass = ADC3Controller.class;
        viewerClass = ADC3Viewer.class;
    }

    @Override
    public int getSupportLevel() {
        DeviceDescription deviceDescription = 
                (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
        String deviceName = deviceDescription.getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
