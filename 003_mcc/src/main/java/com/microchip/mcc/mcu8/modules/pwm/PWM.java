/*
 * Module entry point for PWM. It sets the module group, records which versions of pwm_10bit are
 * supported, and, after the base init, picks the viewer class and one of three controller classes.
 * The controller choice depends on the device's pin-select style and on the module type and
 * version. getSupportLevel asks DeviceSupport about the project's current device.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

/**
 * This is the resource class for pwm
 */
@MCCIconPath(resourcePath = "pwm.png")
public class PWM extends PeripheralModule {

    /**
     * Registers versions v1 to v4 of the pwm_10bit type.
     */
    public PWM() {
        group = "PWM";
        supportedMap.put("pwm_10bit", Arrays.asList("v3", "v2", "v1", "v4"));
    }

    @Override
    public void init(DeviceDescription deviceDescription,
                     PeripheralModuleDescription moduleDescription) {

        super.init(deviceDescription, moduleDescription);
        viewerClass = PWMViewer.class;
        // Only an APFCON device whose module is pwm_10bit v1 gets the APFCON controller. An APFCON
        // device with, for example, pwm_10bit v2 fails both tests and falls through to
        // PWMNonPPSController. The base init must run first because ppsType is read here.
        if (ppsType.equals(PeripheralModule.PpsType.APFCON)
            && moduleDescription != null
            && moduleDescription.getType().equalsIgnoreCase("pwm_10bit")
            && moduleDescription.getVersion().equalsIgnoreCase("v1")) {
            controllerClass = PWMAPFCONController.class;
        } else if (ppsType.equals(PeripheralModule.PpsType.PPS)) {
            controllerClass = PWMPPSController.class;
        } else {
            controllerClass = PWMNonPPSController.class;
        }

    }

    /**
     * The support level is looked up using the name of the device in the current project together
     * with this module's name.
     */
    public int getSupportLevel() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
