/*
 * Registers the SPI master driver as a module in the Foundation Services group and names its
 * controller and viewer classes. supports returns true for every device. The module name and
 * category are fixed strings.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "SPIMASTER.png")
@MCCTooltip(text = "SPI Master Foundation Services Driver is an abstraction module for the SPI Master Peripheral libraries. Click to open documentation.")
public class SPIMASTER extends AModule {

    public SPIMASTER() {
        this.group = "Foundation Services";
        this.controllerClass = SPIMASTERController.class;
        this.viewerClass = SPIMASTERViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "SPIMASTER";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }

}
