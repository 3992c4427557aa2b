// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The peripheral pin select keys. Each Pin Manager setting stands for the function or pin that
 * getFunctionNameByAlias makes of its alias: an input function's setting holds the selected pin's
 * ppsvalue, a pin's setting (named by the pin or by its pps=) holds the code (value=) of the
 * output function on it. The functions are those of the Pin Manager's "remap" list; an input
 * function may name another's setting with remapto=.
 */
public class PpsPins {

    protected final BasePinManagerController pinManagerController;
    private Map<String, SettingKey> settings;

    public PpsPins(BasePinManagerController pinManagerController) {
        this.pinManagerController = pinManagerController;
    }

    /** The function or pin a setting alias stands for; the alias itself by default. */
    protected String getFunctionNameByAlias(String settingAlias) {
        return settingAlias;
    }

    /** The key that selects the input function's pin, or null if the function is not remappable. */
    public ITokenKey getInputKey(Function function, Pin pin) {
        PinAlias alias = getRemap(function.getName(), FunctionDirection.INPUT);
        if (alias == null) {
            return null;
        }
        ITokenKey key = settings().get(function.getName());
        return key != null || alias.getRemapTo() == null ? key : settings().get(alias.getRemapTo());
    }

    /** The key that selects the output function on the pin, or null. */
    public ITokenKey getOutputKey(Function function, Pin pin) {
        if (getRemap(function.getName(), FunctionDirection.OUTPUT) == null) {
            return null;
        }
        ITokenKey key = settings().get(pin.getName());
        com.microchip.mcc.core.device.Pin devicePin = pinManagerController.getTokenManager().devicePin(pin.getName());
        return key != null || devicePin == null || devicePin.getPps() == null ? key : settings().get(devicePin.getPps());
    }

    /** The "remap" entry of a function and direction, or null. */
    PinAlias getRemap(String functionName, FunctionDirection direction) {
        for (PinAlias alias : pinManagerController.getRemapList()) {
            if (alias.getAlias().equals(functionName) && alias.getDirection().equalsIgnoreCase(direction.toString())) {
                return alias;
            }
        }
        return null;
    }

    private Map<String, SettingKey> settings() {
        if (settings == null) {
            settings = new LinkedHashMap<>();
            // A setting whose alias names another thing (RX1PPS for RX1) goes before one named
            // like it (a PORT bit RA0 beside the pin RA0).
            for (boolean renamed : new boolean[]{true, false}) {
                for (Map<String, SettingKey> register : pinManagerController.getTokenManager().getRegisterSettingKeyMap().values()) {
                    for (SettingKey key : register.values()) {
                        String alias = key.getSetting().getAlias();
                        String name = getFunctionNameByAlias(alias);
                        if (renamed != name.equals(alias)) {
                            settings.putIfAbsent(name, key);
                        }
                    }
                }
            }
        }
        return settings;
    }
}
