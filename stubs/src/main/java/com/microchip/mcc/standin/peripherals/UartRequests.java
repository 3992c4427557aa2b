// Stand-in for the 16-bit peripheral library's UART driver (outside this project): its answers, written from the serial modules' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.module.IModule;

import java.util.Map;

/**
 * The answers of a UART module (group "UART"): "pinstates", the state of each of its functions
 * (UnTX, UnRX ...) on the pins it may go to. A change request (the serial modules send whether its
 * pin rows are shown) is taken.
 */
final class UartRequests extends PeripheralRequests {

    private UartRequests(IModule module) {
        super(module);
    }

    static UartRequests of(IModule module) {
        return "UART".equals(module.getGroup()) && description(module) != null ? new UartRequests(module) : null;
    }

    @Override
    protected String group() {
        return "UART";
    }

    @Override
    protected Map<Object, Object> data() {
        return moduleData(map("pinstates", pinStates(".*")), map(), map());
    }
}
