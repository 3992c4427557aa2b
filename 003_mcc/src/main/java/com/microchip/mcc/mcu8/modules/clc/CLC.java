/*
 * Registers the CLC peripheral module. The constructor declares the supported descriptor versions
 * and default classes. init runs the base setup first, then picks the controller class from
 * ppsType.
 */
package com.microchip.mcc.mcu8.modules.clc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "clc.png")
public class CLC extends PeripheralModule {

    public CLC() {
        group = "CLC";
        // The key names a module descriptor and the list gives its accepted versions;
        // "cla_clc_stacked" accepts only v5.
        supportedMap.put("cla_clc", Arrays.asList("v4", "v3", "v1", "v5"));
        supportedMap.put("cla_clc_stacked", Arrays.asList("v5"));
        controllerClass = CLCController.class;
        viewerClass = CLCViewer.class;
    }

    @Override
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription){
        super.init(deviceDescription, moduleDescription);

        viewerClass = CLCViewer.class;
        // ppsType is read after super.init. Any value other than PPS selects the APFCON
        // controller.
        if (ppsType == PpsType.PPS) {
            controllerClass = CLCController.class;
        } else {
            controllerClass = CLCControllerAPFCON.class;
        }
    }

    /**
     * Takes the current project's device name and asks DeviceSupport for that device's level with
     * this module's name.
     */
    public int getSupportLevel() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
