// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The 16-bit Pin Module's remap code, published on "Pin Module/PPS_PIN_CODE_DATA": for each
 * module that asked for remappable pins (the "pps" of its change request: a peripheral function
 * and the remappable pin, RPn, that the device data gives the chosen pin), the lines that map
 * them, by function name. An input function takes the pin's number (_U1RXR = 12;), a pin takes the
 * output function's code, the value= of its alias on that pin (_RP11R = 3;).
 */
final class RemapCode {

    static final String TOPIC = "Pin Module/PPS_PIN_CODE_DATA";

    private final DeviceDescription device;
    private final HashMap<String, HashMap<String, String>> lines = new HashMap<>();

    RemapCode(DeviceDescription device) {
        this.device = device;
    }

    HashMap<String, HashMap<String, String>> lines() {
        return lines;
    }

    /** Takes the remapped functions of the module's latest request (none: its lines go). */
    void take(String module, Map<?, ?> pps) {
        HashMap<String, String> code = new HashMap<>();
        for (Map.Entry<?, ?> e : pps.entrySet()) {
            if (e.getKey() instanceof Function && e.getValue() != null) {
                String line = line((Function) e.getKey(), e.getValue().toString());
                if (line != null) {
                    code.put(((Function) e.getKey()).getName(), line);
                }
            }
        }
        if (code.isEmpty()) {
            lines.remove(module);
        } else {
            lines.put(module, code);
        }
    }

    private String line(Function function, String rp) {
        for (com.microchip.mcc.core.device.Pin pin : device.getPins()) {
            if (!rp.matches("RP\\d+") || !rp.equals(pin.getPps())) {
                continue;
            }
            String where = pin.getName() + (function.getDirection() == FunctionDirection.INPUT ? " -> " : " <- ")
                    + function.getModuleName() + ":" + function.getName();
            if (function.getDirection() == FunctionDirection.INPUT) {
                return String.format("_%sR = %s;    // %s", function.getName(), rp.substring(2), where);
            }
            for (PinAlias alias : pin.getPinAlias()) {
                if (alias.getAlias().equals(function.getName()) && Arrays.asList(alias.getModules()).contains(function.getModuleName())
                        && !alias.getValue().isEmpty()) {
                    return String.format("_%sR = %s;    // %s", rp, alias.getValue(), where);
                }
            }
        }
        return null;
    }
}
