/*
 * Registers a PWM-group peripheral module that supports the mirror_pwm feature at version v0,
 * wires in SIM_CONTROLController and SIM_CONTROLViewer, and reports its support level from the
 * project's device.
 */
package com.microchip.mcc.mcu8.modules.sim_control;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "sim_control.png")
public class SIM_CONTROL extends PeripheralModule{
    public SIM_CONTROL() {
        this.group = "PWM";
        supportedMap.put("mirror_pwm", Arrays.asList("v0"));
        controllerClass = SIM_CONTROLController.class;
        viewerClass =  SIM_CONTROLViewer.class;
    }

    public int getSupportLevel() {
        DeviceDescription device = (DeviceDescription) ServiceFactory. getProjectService().getProject().getDevice().get();
        String deviceName = device.getName();
        // The support level depends on both the selected device's name and this module's name.
        return DeviceSupport.getSupportLevel( deviceName, getName() );
    }

}
