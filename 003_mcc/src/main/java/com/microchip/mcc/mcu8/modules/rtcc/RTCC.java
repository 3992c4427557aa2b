/*
 * Declares a peripheral module in the RTCC group, wiring up its controller and viewer classes and
 * the peripheral versions it handles; its support level depends on the device chosen in the
 * current project.
 */
package com.microchip.mcc.mcu8.modules.rtcc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "rtcc.png")
public class RTCC extends PeripheralModule {

    public RTCC() {
        this.group = "RTCC";
        // Only version v2 of the tmr_rtcc peripheral is listed as supported.
        supportedMap.put("tmr_rtcc",Arrays.asList("v2"));
        controllerClass = RTCCController.class;
        viewerClass = RTCCViewer.class;
    }

    @Override
    public int getSupportLevel() {
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                .getName();
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
