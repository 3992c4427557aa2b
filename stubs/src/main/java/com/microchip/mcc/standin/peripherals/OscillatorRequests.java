// Stand-in for the 16-bit peripheral library's oscillator driver (outside this project): the answers of the host's INTERNAL OSCILLATOR, written from the crystal oscillator module's requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.systemManager.BaseOscillator;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

import java.util.Map;

/**
 * The answers of the oscillator module (the host's INTERNAL OSCILLATOR, discovered as group
 * "Internal Oscillator"): the clock it runs on, PRIMARY_CLOCK_SOURCE (the option of its clock
 * source setting COSC, else NOSC, where its description has one) at PRIMARY_CLOCK_FREQUENCY (its
 * FOSC in Hz); whether the secondary oscillator runs, SECONDARY_CLOCK_ENABLED (its setting
 * SOSCEN), at SECONDARY_CLOCK_FREQUENCY (its description's property SOSC); and "pinstates", the
 * oscillator pins (OSCI, OSCO, SOSCI, SOSCO ...) the device data gives it, SELECTED while the
 * oscillator they serve runs (OSCI/OSCO on a primary source, SOSCI/SOSCO while SOSCEN is enabled).
 * An entry its description has nothing for is left out.
 */
final class OscillatorRequests extends PeripheralRequests {

    private OscillatorRequests(IModule module) {
        super(module);
    }

    static OscillatorRequests of(IModule module) {
        return module instanceof BaseOscillator ? new OscillatorRequests(module) : null;
    }

    @Override
    protected String group() {
        return "Internal Oscillator";
    }

    @Override
    protected Map<Object, Object> data() {
        String source = setting("COSC") != null ? setting("COSC") : setting("NOSC");
        Map<Function, Map<Pin, SelectionState>> pins = pinStates("S?OSC[IO\\d]");
        pins.forEach((function, states) -> {
            if (function.getName().startsWith("S") ? "enabled".equals(setting("SOSCEN")) : source != null && source.contains("Primary")) {
                states.replaceAll((pin, state) -> SelectionState.SELECTED);
            }
        });
        Map<Object, Object> data = moduleData(map("pinstates", pins), map(), map());
        putPresent(data, "PRIMARY_CLOCK_SOURCE", source);
        putPresent(data, "PRIMARY_CLOCK_FREQUENCY", ((CustomTokenManager) module.getController().getTokenManager()).getValueForCustomKeyByName("FOSC"));
        putPresent(data, "SECONDARY_CLOCK_ENABLED", setting("SOSCEN"));
        Property sosc = ((AModuleDescription) description(module)).getPropertyByName("SOSC");
        putPresent(data, "SECONDARY_CLOCK_FREQUENCY", sosc == null ? null : sosc.getValue());
        return data;
    }

    private static void putPresent(Map<Object, Object> data, String name, String value) {
        if (value != null) {
            data.put(name, value);
        }
    }
}
