/*
 * Describes a module in the Foundation Services group that pairs an icon resource with its
 * controller and viewer classes.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericEEPROM;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "GENERICEEPROM.png")
public class GENERICEEPROM extends AModule {

    public GENERICEEPROM() {
        group = "Foundation Services";
        controllerClass = GENERICEEPROMController.class;
        viewerClass = GENERICEEPROMViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "GENERICEEPROM";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // The device is ignored, so every device description is accepted; getSupportLevel then
        // reports the fixed level 10.
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
