/*
 * Registers the UART driver as a module. The constructor links it to UARTController and UARTViewer
 * under the "Foundation Services" group. supports accepts every device description without
 * checking it, and getSupportLevel returns a fixed level of 10.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "UART.png")
@MCCTooltip(text = "UART Foundation Services Driver is an abstraction module"
        + " for the UART Peripheral libraries. Click to open documentation.")
public class UART extends AModule {
    public UART() {
        group = "Foundation Services";
        controllerClass = UARTController.class;
        viewerClass = UARTViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "UART";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
