/*
 * Describes a module in the Foundation Services group that pairs an icon resource with its
 * controller and viewer classes.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericI2C;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "GENERICI2C.png")
public class GENERICI2C extends AModule {

    public GENERICI2C() {
        group = "Foundation Services";
        controllerClass = GENERICI2CController.class;
        viewerClass = GENERICI2CViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "GENERICI2C";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // The device is ignored, so every device description is accepted, and getSupportLevel
        // reports the fixed level 10.
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
