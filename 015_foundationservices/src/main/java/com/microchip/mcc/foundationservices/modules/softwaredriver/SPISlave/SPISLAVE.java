/*
 * Registers the SPI slave module with the tool, giving its group, category, controller and viewer
 * classes. It accepts every device description and reports a fixed support level of 10.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "SPISLAVE.png")
@MCCTooltip(text = "SPI Slave Foundation Services Driver is an abstraction module for the SPI Peripheral libraries. Click to open documentation.")
public class SPISLAVE extends AModule {

    public SPISLAVE() {
        this.group = "Foundation Services";
        controllerClass = SPISLAVEController.class;
        viewerClass = SPISLAVEViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "SPISLAVE";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Any device description is accepted, so the module is offered regardless of the target.
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
