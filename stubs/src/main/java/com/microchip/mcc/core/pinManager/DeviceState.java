// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Which functions sit on which pins: for each function of a loaded module, the pins it may go to
 * and its state there; and for each pin, the functions placed on it. The Pin Manager keeps one
 * state and updates it in place.
 */
public class DeviceState {

    private final Map<Function, Map<Pin, SelectionState>> functionStates = new LinkedHashMap<>();
    private final Map<Pin, Set<Function>> selectedFunctions = new LinkedHashMap<>();

    public Map<Function, Map<Pin, SelectionState>> getFunctionStates() {
        return functionStates;
    }

    /** Each pin that carries a function, with its functions. */
    public Map<Pin, Set<Function>> getSelectedFunctions() {
        return selectedFunctions;
    }

    public Set<Pin> getSelectedPins() {
        return selectedFunctions.keySet();
    }

    /** Takes the new state; true if it differs from the old one. */
    boolean set(Map<Function, Map<Pin, SelectionState>> states, Map<Pin, Set<Function>> selected) {
        if (states.equals(functionStates) && selected.equals(selectedFunctions)) {
            return false;
        }
        functionStates.clear();
        functionStates.putAll(states);
        selectedFunctions.clear();
        selectedFunctions.putAll(selected);
        return true;
    }
}
