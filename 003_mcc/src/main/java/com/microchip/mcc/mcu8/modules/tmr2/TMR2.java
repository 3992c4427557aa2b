/*
 * Registers the TMR2 timer as a peripheral module in the Timer group and picks its controller per
 * device. It uses the PPS controller when the Pin Manager lists this module under a remap alias,
 * and the non-PPS controller otherwise.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "timer.png")
public class TMR2 extends PeripheralModule {

    /**
     * Defaults to the PPS controller, and init replaces it once the device description is known.
     */
    public TMR2() {
        super();

        this.group = "Timer";

        // Claims the tmr_mid2 peripheral in versions v1 and v2.
        supportedMap.put("tmr_mid2", Arrays.asList("v1", "v2"));

        this.controllerClass = TMR2PPSController.class;
        this.viewerClass = TMR2Viewer.class;
    }

    @Override
    public void init(DeviceDescription device, PeripheralModuleDescription md) {
        super.init(device, md);
        this.viewerClass = TMR2Viewer.class;
        String remapModule = getRemapModule(device, md);
        if (null == remapModule) {
            this.controllerClass = TMR2NonPPSController.class;
        } else {
            // A remap alias exists for this module, so use the PPS controller.
            this.controllerClass = TMR2PPSController.class;
        }
    }

    /**
     * Scans only Pin Manager properties named "remap" and returns this module's name from the
     * first pin alias that lists it, or null when none does.
     */
    private String getRemapModule(DeviceDescription device, IModuleDescription md) {
        // get Pin Manager
        for (AdditionalProperties prop : device.getManager("Pin Manager").getAdditionalProperties()) {
            if (prop.getName().equals("remap")) {
                for (PinAlias pinalias : prop.getPinAlias()) {
                    for (String module : pinalias.getModules()) {
                        if (module.equals(md.getName())) {
                            return module;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up support for the current project's device name paired with this module name.
     */
    public int getSupportLevel() {
        String name = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                .getName();
        return DeviceSupport.getSupportLevel(name, getName());
    }
}
