package com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath="SPIEEPROM.png")
public class SPIEEPROM extends AModule {
   
    public SPIEEPROM() {
       

        // Set the category for this Module(group)
        group = "Serial EEPROMS";
        // Link the controller and the viewer (GUI) to the Module
        controllerClass = SPIEEPROMController.class;
        viewerClass = SPIEEPROMViewer.class;

    }
    

    /**
     * The last path segment matches the group set in the constructor.
     */
    public String getDefaultCategory() {
        return "Libraries/Serial EEPROMS";
    }

    /**
     * The canonical name used to identify this module.
     *
     * @return the canonical name
     */
    @Override
    public String getName() {
        return "SPIEEPROM";
    }

    /**
     * This function will return true if the module supports the device.
     * @param device the device to check if the module supports
     * @return true if it supports
     */
    @Override
    public boolean supports(DeviceDescription device) {
        // Every device is reported as supported, so this module never filters by device.
        return true;
    }

    /**
     * The support level of this module.
     *
     * @return the support level
     */
    public int getSupportLevel() {
        return 10;
    }
}
