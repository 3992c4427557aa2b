// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Puts the pin settings that follow from the functions placed on the pins: a pin with an output
 * function is an output, else an input; a pin whose functions are all analog is analog, else
 * digital. Subclasses refine a rule per device family.
 */
public class SetValue {

    protected final BasePinManagerTokenManager tokenKeys;
    protected final DeviceState deviceState;
    protected final ITokenStore tokenStore;

    public SetValue(BasePinManagerController pinManager) {
        this.tokenKeys = pinManager.getTokenManager();
        this.deviceState = pinManager.getDeviceState();
        this.tokenStore = pinManager.tokenStore;
    }

    /** A key of the Pin Manager changed: the pins carrying functions get their settings. */
    protected boolean setValue(ITokenKey key) {
        return apply(Collections.emptySet());
    }

    /** The pins carrying functions get their settings; the freed ones, that carry none now, their defaults. */
    boolean apply(Set<Pin> freed) {
        Map<ITokenKey, String> values = new LinkedHashMap<>();
        for (Pin pin : freed) {
            for (ITokenKey key : new ITokenKey[]{tokenKeys.getTrisKey(pin), tokenKeys.getAnselKey(pin)}) {
                if (key != null) {
                    values.put(key, tokenKeys.getDefault(key));
                }
            }
        }
        for (Pin pin : deviceState.getSelectedPins()) {
            values.putAll(setTris(pin));
            values.putAll(setAnsel(pin));
        }
        return values.isEmpty() || tokenStore.setValues(values);
    }

    protected Map<ITokenKey, String> setTris(Pin pin) {
        Map<ITokenKey, String> values = new LinkedHashMap<>();
        ITokenKey trisKey = tokenKeys.getTrisKey(pin);
        if (trisKey != null) {
            FunctionDirection direction = FunctionDirection.INPUT;
            for (Function function : functions(pin)) {
                if (function.getDirection() == FunctionDirection.OUTPUT) {
                    direction = FunctionDirection.OUTPUT;
                }
            }
            values.put(trisKey, direction.toString());
        }
        return values;
    }

    protected Map<ITokenKey, String> setAnsel(Pin pin) {
        Map<ITokenKey, String> values = new LinkedHashMap<>();
        ITokenKey anselKey = tokenKeys.getAnselKey(pin);
        if (anselKey != null) {
            FunctionType type = FunctionType.ANALOG;
            for (Function function : functions(pin)) {
                if (function.getType() != FunctionType.ANALOG) {
                    type = FunctionType.DIGITAL;
                }
            }
            values.put(anselKey, type.toString());
        }
        return values;
    }

    private Set<Function> functions(Pin pin) {
        Set<Function> functions = deviceState.getSelectedFunctions().get(pin);
        return functions == null ? Collections.emptySet() : functions;
    }
}
