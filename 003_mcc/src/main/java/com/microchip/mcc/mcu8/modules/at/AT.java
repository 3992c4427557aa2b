/*
 * Registers the angular timer as a peripheral module: the constructor sets its group, one
 * supported module type at version v1, and its controller and viewer classes, while the support
 * level comes from DeviceSupport for the project's selected device.
 */
package com.microchip.mcc.mcu8.modules.at;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "module16.png")
public class AT extends PeripheralModule
{
    public AT()
    {
        group = "AT";
        supportedMap.put("tmr_angular", Arrays.asList("v1"));

        controllerClass = ATController.class;
        viewerClass = ATViewer.class;
    }

    @Override
    public int getSupportLevel()
    {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
