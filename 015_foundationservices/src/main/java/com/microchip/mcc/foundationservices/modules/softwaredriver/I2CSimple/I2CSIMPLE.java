package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/**
 * Describes the I2C Simple driver module to the rest of the application.
 */
@MCCIconPath(resourcePath = "I2CSIMPLE.png")
@MCCTooltip(text = "I2C Simple Driver supports the basic read and write use cases of I2C Master. Click to open documentation")
public class I2CSIMPLE extends AModule {

    /**
     * Registers the controller and viewer classes for this module and places it in the Foundation
     * Services group.
     */
    public I2CSIMPLE() {
        super();
        this.group = "Foundation Services";
        this.controllerClass = I2CSIMPLEController.class;
        this.viewerClass = I2CSIMPLEViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    /**
     * Returns the user presentable module name.
     *
     * @return user presentable name
     */
    @Override
    public String getName() {
        // This name appears in the controller's validation messages, for example "I2CSIMPLE uses
        // I2C1 Master".
        return "I2CSIMPLE";
    }

    /**
     * Returns whether the module supports the given MCU device configuration.
     *
     * @param device the MCU device description.
     * @return true if module supports device specified.
     */
    @Override
    public boolean supports(DeviceDescription device) {
        // Every device is accepted; no device check is made here.
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
