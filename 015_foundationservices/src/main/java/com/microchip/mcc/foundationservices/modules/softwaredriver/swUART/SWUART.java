/*
 * Adds a software UART module to the "Foundation Services" group and ties it to SWUARTController
 * and SWUARTViewer. The module is offered for a device only when that device has a "tmr_0" module
 * of version "v0".
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "SWUART.png")
public class SWUART extends AModule {

    public SWUART() {
        super();

        group = "Foundation Services";
        controllerClass = SWUARTController.class;
        viewerClass = SWUARTViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "SWUART";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Both the type and the version are compared case-insensitively, and a single matching
        // module among the device's module descriptions is enough.
        return device.getModuleDescriptions().stream().anyMatch((m) -> (m.getType().equalsIgnoreCase("tmr_0") && m.getVersion().equalsIgnoreCase("v0")));
    }

    public int getSupportLevel() {
        return 10;
    }
}
