/*
 * Registers the LCD driver as a library module: the constructor sets its group and its controller
 * and viewer classes, and the overrides report its name, category and support level.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/**
 * HD44780 module - LCD driver library module.
 */
@MCCIconPath(resourcePath = "HD44780.png")
public class HD44780 extends AModule {

    public HD44780() {
        group = "LCD Drivers";
        controllerClass = HD44780Controller.class;
        viewerClass = HD44780Viewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/LCD Drivers";
    }

    @Override
    public String getName() {
        return "HD44780";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Returns true whatever the device, so the module is offered for every target.
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
