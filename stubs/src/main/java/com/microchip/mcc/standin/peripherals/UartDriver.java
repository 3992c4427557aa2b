// Stand-in for the 16-bit peripheral library's UART driver (outside this project): written from the serial modules' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;
import java.util.Map;

/**
 * The UART of the dsPIC33CH (a description of type uart_upb, group "UART"): the host offers it for
 * such a description. Its driver (uart1.c, uart1.h) writes its registers and reads and writes
 * bytes by polling: Read, Write, IsRxReady, IsTxReady. The serial modules place its pins through
 * {@link UartRequests}.
 */
public class UartDriver extends PeripheralModule<Object> {

    public UartDriver() {
        supportedMap.put("uart_upb", Arrays.asList("v1"));
        controllerClass = Controller.class;
    }

    /** Its keys are those of its description; "instance" is the number in its name (U1MODE ...). */
    public static class Controller extends DriverController {

        public Controller() {
            super("uart");
        }

        @Override
        protected void addModel(Map<String, Object> properties) {
            properties.put("instance", getModule().getName().replaceAll("\\D", ""));
        }
    }
}
