/*
 * Registers the I2C master library as a module in the Foundation Services group, wires in its
 * controller and viewer classes, and offers it only for devices whose names contain k42 or k83.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath( resourcePath = "I2CMASTER.png")
public class I2CK42MASTER extends AModule {

    public I2CK42MASTER() {
        group = "Foundation Services";
        controllerClass = I2CMASTERController.class;
        viewerClass = I2CMASTERViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }
    
    @Override
    public String getName() {
        return "I2CMASTER";
    }

    @Override
    public boolean supports(DeviceDescription device) {

        String deviceName = device.getName().toLowerCase();
        // The match is a substring search on the lowercased name, so a name containing K42 or K83
        // anywhere, in any case, qualifies.
        return deviceName.contains("k42")||deviceName.contains("k83");
    }

    public int getSupportLevel() {
        return 10;
    }
}
