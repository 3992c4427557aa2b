/*
 * Registers the PWM peripheral with the framework: the constructor sets its group, its supported
 * "pwm_cmp" version list and the controller and viewer classes, and getSupportLevel looks up
 * support for the project's current device by passing the device name and this module's name to
 * DeviceSupport.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.pwm_cmp.view.PWMViewer;

import java.util.Arrays;

/**
 * PWM Module
 */
@MCCIconPath(resourcePath = "assets/pwm.png")
public class PWM extends PeripheralModule {

    public PWM() {
        super();
        group = "PWM";
        supportedMap.put("pwm_cmp", Arrays.asList("v1"));
        controllerClass = PWMController.class;
        viewerClass = PWMViewer.class;
    }

    @Override
    public int getSupportLevel() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
