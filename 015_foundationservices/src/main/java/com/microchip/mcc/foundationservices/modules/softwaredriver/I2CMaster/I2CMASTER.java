/*
 * Registers the I2C master software driver as a module in the Foundation Services group and ties
 * it to its controller and viewer classes. It also limits the module to devices whose names match
 * the listed family prefixes.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMaster;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "I2CMASTER.png")
public class I2CMASTER extends AModule {

    public I2CMASTER() {
        this.group = "Foundation Services";
        this.controllerClass = I2CMASTERController.class;
        this.viewerClass = I2CMASTERViewer.class;
    }

    public String getDefaultCategory() {
        // use one or more subdirectories /directory/subdirectory
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "I2CMASTER";
    }
    
    @Override
    public boolean supports(DeviceDescription device) {
        String deviceName = device.getName().toLowerCase();
        // The name is lowercased first, so matching ignores case. A name that passes the prefix
        // test is still rejected if it contains either excluded substring; for example, a matching
        // name that contains k42 returns false.
        if(device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*")) {
            if (deviceName.contains("k42") || deviceName.contains("k83")) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public int getSupportLevel() {
        return 10;
    }
}
