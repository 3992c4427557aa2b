/*
 * Registers the CAN peripheral module: the constructor sets the group, two supported module types
 * each at version v1, and the controller and viewer classes, and getSupportLevel asks
 * DeviceSupport for this module's level on the project's selected device.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;

@MCCIconPath(resourcePath = "can.png")
public class CAN extends PeripheralModule
{
    public CAN()
    {
        group = "CAN";

        supportedMap.put("can_enh", Arrays.asList("v1"));
        supportedMap.put("can_enh_8bit", Arrays.asList("v1"));
        
        controllerClass = CANController.class;
        viewerClass = CANViewer.class;
    }

    @Override
    public int getSupportLevel()
    {
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
        return DeviceSupport.getSupportLevel(deviceName, getName());
    }
}
