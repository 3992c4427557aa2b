/*
 * Registers the PRG peripheral module under group PRG. It records v1 as the supported entry for
 * amp_sloperamp and names PRGController and PRGViewer as its controller and viewer classes.
 */
package com.microchip.mcc.mcu8.modules.prg;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "prg.png")
public class PRG extends PeripheralModule {

    public PRG() {
        group = "PRG";
        supportedMap.put("amp_sloperamp", Arrays.asList("v1"));
        controllerClass = PRGController.class;
        viewerClass = PRGViewer.class;
    }
    
    @Override
    public int getSupportLevel() {
        // Takes the name of the project's current device and asks DeviceSupport for this module's
        // support level on that device.
        DeviceDescription deviceDescription = ServiceFactory.getProjectService()
        .getProject().getDevice().get();
        String deviceName = deviceDescription.getName();
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
