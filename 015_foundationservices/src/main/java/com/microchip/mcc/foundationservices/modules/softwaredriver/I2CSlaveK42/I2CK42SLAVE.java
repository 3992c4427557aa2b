/*
 * Registers the K42 I2C slave driver as an MCC module in the "Foundation Services" group. It names
 * the controller and viewer classes that the framework builds for the module. It also limits the
 * module to devices whose names mark them as K42 or K83 parts.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/**
 * <b><code>I2CK42SLAVE</code></b>
 */
@MCCIconPath(resourcePath = "I2CSLAVE.png")
public class I2CK42SLAVE extends AModule {

    /**
     * Constructs the module and sets its group, controller and viewer.
     */
    public I2CK42SLAVE() {
        this.group = "Foundation Services";
        this.controllerClass = I2CSLAVEController.class;
        this.viewerClass = I2CSLAVEViewer.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    /**
     * Returns module name.
     *
     * @return module name
     */
    @Override
    public String getName() {
        return "I2CSLAVE";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        String deviceName = device.getName().toLowerCase();
        // The match ignores case and looks for a substring anywhere in the name. For example,
        // "PIC18F26K42" lowercases to "pic18f26k42", which contains "k42", so the module is
        // offered. A name with neither "k42" nor "k83" returns false.
        return deviceName.contains("k42")
                || deviceName.contains("k83");
    }

    @Override
    public int getSupportLevel() {
        return 10;
    }
}
