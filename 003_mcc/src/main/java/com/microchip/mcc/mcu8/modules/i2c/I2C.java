/*
 * Registers the 8-bit I2C peripheral module. The constructor fills inherited fields with the group
 * name, the "i2c_8bit" versions v1 and v3, and the controller and viewer classes. getSupportLevel
 * asks DeviceSupport for a level using the current project's device name and this module's name.
 */
package com.microchip.mcc.mcu8.modules.i2c;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.modules.i2c.view.I2CViewer;

import java.util.Arrays;

@MCCIconPath(resourcePath = "assets/i2c.png")
public class I2C extends PeripheralModule {
    public I2C() {
        group = "I2C";
        supportedMap.put("i2c_8bit", Arrays.asList("v1", "v3"));
        controllerClass = I2CController.class;
        viewerClass = I2CViewer.class;
    }

    @Override
    public int getSupportLevel() {
        // The device is read from the project service on every call, so the level follows
        // whichever device the project has at that moment.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return DeviceSupport.getSupportLevel(deviceName, this.getName());
    }
}
