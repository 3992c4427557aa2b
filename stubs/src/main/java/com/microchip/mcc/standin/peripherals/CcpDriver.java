// Stand-in for the 16-bit peripheral library's MCCP/SCCP driver (outside this project): written from the RGB colour LEDs' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

/**
 * A capture/compare/PWM module (a description of type sccp_16 or mccp_16, group "MCCP/SCCP"): the
 * host offers it for such a description. The RGB colour LEDs ask it for its PWM mode and compare
 * values ({@link CcpDriverController}) and call the functions of its driver ({@link CcpRequests}).
 */
public class CcpDriver extends PeripheralModule<Object> {

    public CcpDriver() {
        supportedMap.put("sccp_16", Arrays.asList("v1"));
        supportedMap.put("mccp_16", Arrays.asList("v1"));
        controllerClass = CcpDriverController.class;
    }
}
