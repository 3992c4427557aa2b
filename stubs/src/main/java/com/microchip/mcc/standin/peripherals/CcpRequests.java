// Stand-in for the 16-bit peripheral library's MCCP/SCCP driver (outside this project): its answers, written from the RGB colour LEDs' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.module.IModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The answers of a capture/compare/PWM module (group "MCCP/SCCP"): "pinstates", its outputs (OCMn,
 * OCMnA ...) on the pins they may go to, the functions of its driver (Start as "mccpStart", Stop
 * as "mccpStop", DualCompareValueSet as "mccpDualValueSet") and "instance" (its name, which names
 * its files). A change request (the LED's output pin, whether its pin rows are shown) is taken.
 */
final class CcpRequests extends PeripheralRequests {

    private static final Map<String, String> ROLES = new HashMap<>();

    static {
        ROLES.put("Start", "mccpStart");
        ROLES.put("Stop", "mccpStop");
        ROLES.put("DualCompareValueSet", "mccpDualValueSet");
    }

    private CcpRequests(IModule module) {
        super(module);
    }

    static CcpRequests of(IModule module) {
        return "MCCP/SCCP".equals(module.getGroup()) && description(module) != null ? new CcpRequests(module) : null;
    }

    @Override
    protected String group() {
        return "MCCP/SCCP";
    }

    @Override
    protected Map<Object, Object> data() {
        return moduleData(map("pinstates", pinStates("OCM\\d+[A-F]?")), map(),
                code(ROLES, Collections.singletonMap(module.getName(), "instance")));
    }
}
