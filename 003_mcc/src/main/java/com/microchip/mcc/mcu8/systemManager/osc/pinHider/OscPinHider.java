/*
 * Decides which external clock and oscillator pin functions the pin manager should hide for the
 * oscillator module, based on the current oscillator settings. The constructor registers four
 * named sets of Function objects ("internal", "external", "osc", "sosc") in hideFunctionsMap. It
 * also points modeKey at the custom "pinHiderKey" token. setPinHiderConfig reads the SCS, POSCMD
 * and CustomFEXTOSC tokens and the FOSC setting named by the controller helper from the project
 * token store. It then picks one of those four names and writes it into that same "pinHiderKey"
 * token.
 */
package com.microchip.mcc.mcu8.systemManager.osc.pinHider;

import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.mcu8.systemManager.osc.OscController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class OscPinHider extends AFunctionHider {

    /**
     * Token store of the current project, fetched once when the hider is built; every read and the
     * final write in setPinHiderConfig go through it.
     */
    private final ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    private final OscController oscController;

    public OscPinHider(OscController controller) {

        this.oscController = controller;

        PeripheralTokenManager tokenKeys = oscController.getTokenManager();
        modeKey = tokenKeys.getCustomKeyForName("pinHiderKey");

        //------------Functions related to the oscillator pins------------
        Function clkinFunction = new Function(oscController.moduleName, "CLKIN", FunctionDirection.INPUT);
        Function ecinFunction = new Function(oscController.moduleName, "ECIN", FunctionDirection.INPUT);
        Function clkiFunction = new Function(oscController.moduleName, "CLKI", FunctionDirection.INPUT);
        Function osc1Function = new Function(oscController.moduleName, "OSC1", FunctionDirection.INPUT);
        Function osc2Function = new Function(oscController.moduleName, "OSC2", FunctionDirection.INPUT);
        Function osciFunction = new Function(oscController.moduleName, "OSCI", FunctionDirection.INPUT);
        // The sets share these Function instances. "internal" and "sosc" hide all seven functions,
        // "external" hides OSC1/OSC2/OSCI/OSCO, and "osc" hides CLKIN/ECIN/CLKI.
        Function oscoFunction = new Function(oscController.moduleName, "OSCO", FunctionDirection.INPUT);

        // By default, External Oscillator is not used,
        // Hide all external clock and oscillator functions.
        hideFunctionsMap.put("internal", new HashSet<Function>(Arrays.asList(
                new Function[]{clkinFunction, ecinFunction, clkiFunction, osc1Function, osc2Function, osciFunction, oscoFunction})));

        // External Clock is used, Hide the following functions.
        hideFunctionsMap.put("external", new HashSet<Function>(Arrays.asList(new Function[]{osc1Function, osc2Function, osciFunction, oscoFunction})));

        // External Oscillator is used, Hide the following functions.
        hideFunctionsMap.put("osc", new HashSet<Function>(Arrays.asList(new Function[]{clkinFunction, ecinFunction, clkiFunction})));

        // Secondary Oscillator is used, Hide the following functions.
        hideFunctionsMap.put("sosc", new HashSet<Function>(Arrays.asList(new Function[]{clkinFunction, ecinFunction, clkiFunction, osc1Function, osc2Function, osciFunction, oscoFunction})));
    }

    /**
     * Returns true without writing when the helper gives no FOSC setting name; otherwise returns
     * the store's result for the write. The result stays "internal" whenever no branch below
     * matches.
     */
    public boolean setPinHiderConfig() {
        HashMap<ITokenKey, String> map = new HashMap<>();
        String pinHiderVal = null;
        String foscName = oscController.helper.getFoscSettingName();
        if (foscName != null) {
            ITokenKey foscKey;

            foscKey = oscController.getTokenManager().getSettingKeyForAlias(foscName);

            // default value
            pinHiderVal = "internal";

            // Three exclusive paths follow: devices with an SCS setting, devices without SCS whose
            // FOSC setting name contains "FOSC", and all others.
            if (oscController.getTokenManager().getSettingKeyForAlias("SCS") != null) {
                // An SCS key without a stored value leaves the result "internal".
                if (tokenStore.hasValue(oscController.getTokenManager().getSettingKeyForAlias("SCS"))) {
                    String scsValue = (String) tokenStore.getValue(oscController.getTokenManager().getSettingKeyForAlias("SCS"));
                    if (scsValue.contains("SOSC") || scsValue.equalsIgnoreCase("Timer1")) {
                        pinHiderVal = "sosc";
                    }
                    // This check runs after the SOSC one. So an SCS value containing both "SOSC"
                    // and "FOSC" ends as whatever the FOSC value selects, or "sosc" if it matches
                    // neither group.
                    if (scsValue.contains("FOSC")) {
                        String foscValue = (String) tokenStore.getValue(foscKey);
                        // Clock-input matches are tested first, so a FOSC value containing both
                        // "EC" and "HS" gives "external". Matching is case-sensitive except for
                        // the exact, case-insensitive "RC".
                        if (foscValue.contains("EC") || foscValue.contains("EXTRC")
                                || foscValue.contains("ERC") || foscValue.equalsIgnoreCase("RC")
                                || foscValue.contains("RCIO")) {
                            pinHiderVal = "external";
                        } else if (foscValue.contains("LP") || foscValue.contains("XT") || foscValue.contains("HS")) {
                            pinHiderVal = "osc";
                        }
                    }
                }
            } else if (oscController.getTokenManager().getSettingKeyForAlias("SCS") == null && foscName.contains("FOSC")) {
                // Reached only when SCS is missing; an "external" set here may be overwritten by
                // the POSCMD check below.
                if (((String) tokenStore.getValue(foscKey)).contains("EC")) {
                    pinHiderVal = "external";
                }
                if (oscController.getTokenManager().getSettingKeyForAlias("POSCMD") != null) {
                    // POSCMD is consulted only when the FOSC value contains "PRI". A POSCMD value
                    // containing "HS" gives "osc" even if the FOSC value also contained "EC",
                    // while one containing none of EC, HS or MS keeps the earlier result.
                    if (((String) tokenStore.getValue(foscKey)).contains("PRI")) {
                        String poscValue = (String) tokenStore.getValue(oscController.getTokenManager().getSettingKeyForAlias("POSCMD"));
                        if (poscValue.contains("EC")) {
                            pinHiderVal = "external";
                        } else if (poscValue.contains("HS") || poscValue.contains("MS")) {
                            pinHiderVal = "osc";
                        }
                    }
                }
            } else {
                // Here SCS is missing and the FOSC setting name lacks "FOSC"; a value containing
                // "SOSC" wins over one containing "EXT".
                String rstoscValue = (String) tokenStore.getValue(foscKey);
                if (rstoscValue.contains("SOSC")) {
                    pinHiderVal = "sosc";
                } else if (rstoscValue.contains("EXT")) {
                    String fextoscVal;
                    // The CustomFEXTOSC custom key must exist and hold a value; otherwise an EXT
                    // selection still ends as "internal".
                    if (oscController.getTokenManager().getCustomKeyForName("CustomFEXTOSC") != null
                            && tokenStore.hasValue(oscController.getTokenManager().getCustomKeyForName("CustomFEXTOSC"))) {

                        fextoscVal = (String) tokenStore.getValue(oscController.getTokenManager().getCustomKeyForName("CustomFEXTOSC"));
                        if (fextoscVal.contains("EC")) {
                            pinHiderVal = "external";
                        } else if (fextoscVal.contains("LP") || fextoscVal.contains("XT") || fextoscVal.contains("HS")) {
                            pinHiderVal = "osc";
                        }
                    }
                }
            }
            // Looks the key up again by name; it is the same "pinHiderKey" custom key the
            // constructor set as modeKey.
            map.put(oscController.getTokenManager().getCustomKeyForName("pinHiderKey"), pinHiderVal);
            return (tokenStore.setValues(map));
        } else {
            return true;
        }
    }
}
