package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlave;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/**
 * the Module class for the <code>I2CSLAVE</code>
 */
@MCCIconPath(resourcePath = "I2CSLAVE.png")
public class I2CSLAVE extends AModule {

    public I2CSLAVE() {
        //the hierarchical group for this component
        group = "Foundation Services";
        //the reference to the module controller for this module
        controllerClass = I2CSLAVEController.class;
        //the reference to the module viewer for this module
        viewerClass = I2CSLAVEViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        //the unique name of this module
        return "I2CSLAVE";
    }

    /**
     * The name is lower-cased first, so the match ignores case. For example "PIC18F47K42" becomes
     * "pic18f47k42", which matches pic18.* but contains "k42", so it is not supported.
     */
    @Override
    public boolean supports(DeviceDescription device) {
        //true if the module can work with that device/family
        String deviceName = device.getName().toLowerCase();

        //PIC10, PIC12, PIC16 and PIC18 families are supported
        if (device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*")) {
            //K42 and K83 devices are excluded
            return !deviceName.contains("k42") && !deviceName.contains("k83");
        }
        // Any name outside the four family prefixes is rejected.
        return false;
    }

    public int getSupportLevel() {
        return 10;
    }

}
