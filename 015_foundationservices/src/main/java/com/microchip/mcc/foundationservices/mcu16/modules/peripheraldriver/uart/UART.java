/*
 * Registers the UART peripheral module under the "UART" group, declaring the supported peripheral
 * variants and versions and its viewer and controller classes.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

/**
 * UART Peripheral Driver
 *
 */
@MCCIconPath(resourcePath = "uart.png")
public class UART extends PeripheralModule {

    public UART() {
        super();
        this.group = "UART";
        // uart_irda is supported in v1 and v2, but uart_irda7816 only in v1.
        supportedMap.put("uart_irda", Arrays.asList("v1", "v2"));
        supportedMap.put("uart_irda7816", Arrays.asList("v1"));
        this.viewerClass = UARTViewer.class;
        this.controllerClass = UARTController.class;
    }
}
