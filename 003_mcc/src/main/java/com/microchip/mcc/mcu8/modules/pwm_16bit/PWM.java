/*
 * Registers the 16-bit PWM peripheral under the PWM group for pwm_16bit version v1. At init it
 * picks the viewer and the controller class that matches the device's pin-routing type, and it
 * reports device support by name.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "pwm.png")
public class PWM extends PeripheralModule {

    public PWM(){
        super();
        group = "PWM";
        supportedMap.put("pwm_16bit", Arrays.asList("v1"));
    }

    @Override
    public void init(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
        super.init(device, moduleDescription);
        viewerClass = PWMViewer.class;
        // All three controller choices are PWMPPSController or a subclass of it; any type other
        // than PPS or APFCON gets the non-PPS controller.
        if(ppsType == PpsType.PPS){
            controllerClass = PWMPPSController.class;
        } else if (ppsType == PpsType.APFCON) {
            controllerClass = PWMControllerAPFCON.class;
        } else {
            controllerClass = PWMNonPPSController.class;
        }
    }

    public int getSupportLevel() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
