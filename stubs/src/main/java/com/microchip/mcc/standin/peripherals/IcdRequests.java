// Stand-in for the 16-bit peripheral library's ICD module (outside this project): its answers, written from the programmer module's requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The answers of an ICD module (group "ICD"): "pinStates", the clock and data functions PGCx and
 * PGDx on every pin of a PGECn and PGEDn pair, SELECTED on the pair its ICS setting chooses
 * (option "PGxn"). A change request ("ICDPins", the pins the board wires to the programmer)
 * chooses the pair whose pins are among them.
 */
final class IcdRequests extends PeripheralRequests {

    private IcdRequests(IModule module) {
        super(module);
    }

    static IcdRequests of(IModule module) {
        return "ICD".equals(module.getGroup()) && description(module) != null ? new IcdRequests(module) : null;
    }

    @Override
    protected String group() {
        return "ICD";
    }

    @Override
    protected Map<Object, Object> data() {
        String chosen = setting("ICS");
        Map<Function, Map<Pin, SelectionState>> states = new HashMap<>();
        pinStates("PGE[CD]\\d+").forEach((function, pins) -> {
            String pair = "PGx" + function.getName().substring(4);
            Function generic = new Function(module.getName(), function.getName().charAt(3) == 'C' ? "PGCx" : "PGDx", FunctionDirection.BIDIRECTIONAL);
            pins.keySet().forEach(pin -> states.computeIfAbsent(generic, f -> new HashMap<>())
                    .put(pin, pair.equals(chosen) ? SelectionState.SELECTED : SelectionState.AVAILABLE));
        });
        return moduleData(map("pinStates", states), map(), map());
    }

    @Override
    protected boolean change(Map<Object, Object> pins, Map<Object, Object> configuration) {
        Object wired = configuration.get("ICDPins");
        if (!(wired instanceof Collection) || ((Collection<?>) wired).isEmpty()) {
            return true;
        }
        Map<String, Integer> found = new HashMap<>();
        pinStates("PGE[CD]\\d+").forEach((function, on) -> on.keySet().forEach(pin -> {
            if (((Collection<?>) wired).contains(pin.getName())) {
                found.merge("PGx" + function.getName().substring(4), 1, Integer::sum);
            }
        }));
        for (Option pair : ((AModuleDescription) description(module)).getSettingByAlias("ICS").getOptions()) {
            if (found.getOrDefault(pair.getAlias(), 0) == 2) {
                set("ICS", pair.getAlias());
                return true;
            }
        }
        return false;
    }
}
