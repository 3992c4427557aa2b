/*
 * Registers the I2C peripheral module: the constructor declares its group, the module names and
 * versions it accepts, and its viewer. init must follow construction, because it picks the
 * controller class from the device after the base initialisation has run. supports decides by the
 * device name alone.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

@MCCIconPath(resourcePath = "i2c.png")
public class I2C extends PeripheralModule {

    public I2C() {
        group = "I2C";
        supportedMap.put("i2c", Arrays.asList("v2", "v3"));
        supportedMap.put("i2c_upb", Arrays.asList("v1", "v32_1"));
        viewerClass = I2CViewer.class;

    }

    @Override
    public void init(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
        super.init(device, moduleDescription);
        if (device.isPIC32MM()) {
            controllerClass = I2CUPBController.class;
        } else {
            controllerClass = I2CController.class;
        }
    }

    public boolean supports(DeviceDescription device) {
        // Lowercases the name first, so any name beginning with pic24, dspic or pic32mm, in any
        // case, matches the whole pattern.
        return device.getName().toLowerCase().matches("pic24.*|dspic.*|pic32mm.*");
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
