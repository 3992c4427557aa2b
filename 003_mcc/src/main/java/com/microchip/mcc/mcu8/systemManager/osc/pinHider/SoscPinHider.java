/*
 * Decides whether the secondary oscillator pin functions are hidden. It writes "disabled" or
 * another value into the custom "soscPinHiderKey" token, which the constructor also sets as
 * modeKey. Only the name "disabled" has a function set registered, covering SOSCI plus SOSCO.
 * setPinHiderConfig derives the value from the SOSCI custom token and from the strings returned
 * for SCS and SOSC_USED.
 */
package com.microchip.mcc.mcu8.systemManager.osc.pinHider;

import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.systemManager.osc.OscController;

import java.util.Arrays;
import java.util.HashSet;

public class SoscPinHider extends AFunctionHider {

    private final ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    private final OscController oscController;
    private KeyHelper kh;

    public SoscPinHider(OscController controller) {

        this.oscController = controller;

        PeripheralTokenManager tokenKeys = oscController.getTokenManager();
        kh = new KeyHelper(tokenKeys);
        modeKey = tokenKeys.getCustomKeyForName("soscPinHiderKey");

        //------------Functions related to SOSC pins------------
        Function sosciFunction = new Function(oscController.moduleName, "SOSCI", FunctionDirection.INPUT);
        // SOSCO is registered twice, as output and as input, so both directions of the pin are in
        // the hidden set.
        Function soscoFunction = new Function(oscController.moduleName, "SOSCO", FunctionDirection.OUTPUT);
        Function soscoInFunction = new Function(oscController.moduleName, "SOSCO", FunctionDirection.INPUT);

        // Hide all secondary oscillator pins
        hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(
                new Function[]{sosciFunction, soscoFunction, soscoInFunction})));
    }

    /**
     * Returns true without writing when no FOSC setting name is returned; otherwise returns the
     * store's result for the write.
     */
    public boolean setPinHiderConfig() {
        String scsValue;
        String foscName = oscController.helper.getFoscSettingName();
        // Assign a default value for soscHiderVal
        String soscHiderVal = "disabled";
        // Key holding the SOSCI pin enable value
      ITokenKey sosciPinEnableKey;
      sosciPinEnableKey = oscController.getTokenManager().getCustomKeyForName("SOSCI");
        if (foscName != null) {
            // With no stored SOSCI value the written value stays "disabled". Otherwise it starts
            // as the stored SOSCI string and becomes "enabled" if SCS equals Timer1 or SOSC, SOSCI
            // equals "enabled", or SOSC_USED equals "enabled", all compared ignoring case.
            if (tokenStore.hasValue(sosciPinEnableKey)) {
                soscHiderVal = (String) tokenStore.getValue(sosciPinEnableKey);
                scsValue = kh.getStringValueForKey("SET", "SCS");
                if (scsValue.equalsIgnoreCase("Timer1") || // When the SCS value is Timer1
                        scsValue.equalsIgnoreCase("SOSC")
                        || // When the SCS value is SOSC
                        ((String) tokenStore.getValue(sosciPinEnableKey)).equalsIgnoreCase("enabled")
                        || // When the SOSCI Pin Enable value is enabled
                kh.getStringValueForKey("CUST", "SOSC_USED").equalsIgnoreCase("enabled")) { // When SOSC_USED is enabled
                    soscHiderVal = "enabled";
                }
            }

      return (tokenStore.setValue(oscController.getTokenManager().getCustomKeyForName("soscPinHiderKey"), soscHiderVal));

         }
        return true;
    }
}
