/*
 * Registers a software-driver module in the Foundation Services group that pairs
 * MCU16I2CMASTERController with MCU16I2CMASTERViewer and is offered only for devices whose name
 * matches the pattern in supports.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "MCU16I2CMASTER.png")

public class MCU16I2CMASTER extends AModule {

    public MCU16I2CMASTER() {
        this.group = "Foundation Services";
        this.controllerClass = MCU16I2CMASTERController.class;
        this.viewerClass = MCU16I2CMASTERViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "16 Bit I2CMASTER";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        /* only 16 bit devices and PIC32MM. */
        if(device.getName().toLowerCase().matches("pic24.*|dspic.*|pic32mm.*"))
        {
            return true;
        }
        return false; /* don't support if it gets this far. */
    }

    public int getSupportLevel() {
        return 10;
    }
}
