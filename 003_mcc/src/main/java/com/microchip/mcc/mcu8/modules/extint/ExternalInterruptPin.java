/*
 * Wraps one device interrupt entry for an external interrupt pin and answers code-generation
 * queries about it: priority, enable state, edge and the names derived from the interrupt. Setting
 * values come from the project token store captured in the constructor, with keys found through
 * the supplied token manager using the interrupt's name as alias. The queries are independent and
 * share no mutable state apart from the public extInterrupt field. A missing key or unset value
 * gives false, "falling" or an empty string.
 */
package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

public class ExternalInterruptPin {

    /**
     * Public and not final, so every query reads whatever interrupt the field holds at call time.
     */
    public Interrupt extInterrupt;

    private final ITokenStore tokenStore;
    private final PeripheralTokenManager tokenKeys;

    public ExternalInterruptPin(Interrupt extInterrupt, PeripheralTokenManager tokenKeys) {
        this.extInterrupt = extInterrupt;
        this.tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        this.tokenKeys = tokenKeys;
    }

    /**
     * A missing key or an unset value gives false.
     */
    public boolean isHighPriority() {
        boolean retValue = false;
        SettingKey priorityKey = tokenKeys.getSettingKeyForAlias(extInterrupt.getName(), "priority");
        if (priorityKey != null && tokenStore.hasValue(priorityKey)) {
            // True for "enabled" in any letter case or for exactly "1"; the cast assumes the
            // stored value is a String.
            retValue = ((String) tokenStore.getValue(priorityKey)).equalsIgnoreCase("enabled") || "1".equals(tokenStore.getValue(priorityKey));
        }
        return retValue;
    }

    public String getFlagName() {
        return extInterrupt.getFlag();
    }

    /**
     * Drops the last character of the interrupt name and prefixes "EXT_", so a name "ABC1" gives
     * "EXT_ABC"; an empty name makes substring throw.
     */
    public String getCustomName() {
        return "EXT_" + extInterrupt.getName().substring(0, extInterrupt.getName().length() - 1);
    }

    public String getEnableBitName() {
        return extInterrupt.getEnable();
    }

    public String getFunctionName() {

        return extInterrupt.getName().substring(0, extInterrupt.getName().length() - 1);
    }

    /**
     * Looks up this pin's interrupt in the device's EXT_INT module and removes every underscore
     * from its handler name, so "A_B_C" becomes "ABC".
     */
    public String getIRQname() {
        return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("EXT_INT").
                getInterrupt(this.extInterrupt.getName()).
                getHandler_name().replace("_", "");
    }

    public boolean getInterruptEnabled() {
        boolean retValue = false;
        SettingKey enableKey = tokenKeys.getSettingKeyForAlias(this.extInterrupt.getName(), "enable");
        if ((enableKey != null) && tokenStore.hasValue(enableKey)) {
            // Only "enabled" in any case counts here; unlike isHighPriority, "1" is not accepted.
            retValue = ((String) tokenStore.getValue(enableKey)).equalsIgnoreCase("enabled");
        }
        return retValue;
    }

    /**
     * Keeps every non-letter character of the name, so "INT1" gives "1". It tries alias "INTEDG1"
     * first, falls back to "INT1EDG", and returns null if neither exists.
     */
    private SettingKey getEdgeDetectKey() {
        String intInstance = this.extInterrupt.getName().replaceAll("[A-Za-z]", "");
        if (tokenKeys.getSettingKeyForAlias("INTEDG".concat(intInstance)) != null) {
            return tokenKeys.getSettingKeyForAlias("INTEDG".concat(intInstance));
        } else {
            return tokenKeys.getSettingKeyForAlias("INT" + intInstance + "EDG");
        }
    }

    public String getSFREdgeDetectFromPin() {
        SettingKey _key = getEdgeDetectKey();
        if (_key == null) {
            return "";
        }
        // With register "R" and setting "S" this yields "Rbits.S".
        return _key.getRegister().getName().concat("bits." + _key.getSetting().getName());

    }

    public String getEdge() {
        String retValue = "falling";
        SettingKey _key = getEdgeDetectKey();
        if ((_key != null) && tokenStore.hasValue(_key)) {
            // The checks are case-sensitive substring tests, so any stored text containing
            // "rising" or "positive" selects rising and everything else stays falling.
            if (((String) tokenStore.getValue(_key)).contains("rising") || ((String) tokenStore.getValue(_key)).contains("positive")) {
                retValue = "rising";
            }
        }
        return retValue;
    }

    /**
     * Does not depend on this pin; it reads the value of the interrupt manager's "BASE_ADDRESS"
     * custom key from a freshly fetched token store.
     */
    public String getIVTName() {
        return (String) ServiceFactory.getTokenStoreService().getTokenStore().
                getValue(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().
                        getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS"));
    }

}
