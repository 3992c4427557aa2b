/*
 * Fills in oscillator tokens that the project token store reports as uninitialized. Each value is
 * worked out from the device description, from other settings already stored, or from the set of
 * loaded modules. portAll queues most of these values in one map and writes them with a single
 * setValues call at the end. Two kinds of value skip that map: the clock-out pin value is written
 * at once, and setPinHiderConfig writes its own map. Token keys come from the
 * PeripheralTokenManager passed in, and the token store is fetched once from the current project
 * at construction.
 */
package com.microchip.mcc.mcu8.systemManager.osc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.mcu8.systemManager.SystemBackwardCompatibility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class OscBackwardCompatibilty extends SystemBackwardCompatibility {
    /**
     * Fetched once in the constructor from the current project; every read and write in this class
     * goes through it.
     */
    private final ITokenStore tokenStore;
    private final PeripheralTokenManager tokenKeys;

    public OscBackwardCompatibilty(final BasePeripheralController oscController, final PeripheralTokenManager tokenManager) {
        super(oscController);
        this.tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        this.tokenKeys = tokenManager;
    }

    /**
     * Returns the same object as tokenKeys, which the class also reads directly; the two are
     * interchangeable.
     */
    private PeripheralTokenManager getTokenManager() {
        return this.tokenKeys;
    }

    @Override
    protected void portAll(final Set<ITokenKey> legacyKeys) {

        // Every branch below acts only on keys in this set, so tokens that already hold values are
        // left untouched.
        final Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
        // Values queued here are not in the store until setValues runs at the end, so later
        // branches that read the store still see its earlier values.
        final HashMap<ITokenKey, String> missingValuesMap = new HashMap<ITokenKey, String>();

        if (uninitialisedItems.contains(getTokenManager().getCustomKeyForName("pllr"))) {
            if (getTokenManager().getCustomKeyForName("pllr") != null) {
                // pllr records as PRESENT or ABSENT whether the internal oscillator module in the
                // device description defines a PLLR setting.
                if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("INTERNAL OSCILLATOR").getSetting("PLLR") != null) {
                    missingValuesMap.put(getTokenManager().getCustomKeyForName("pllr"), "PRESENT");
                } else {
                    missingValuesMap.put(getTokenManager().getCustomKeyForName("pllr"), "ABSENT");
                }
            }
        }
        if (uninitialisedItems.contains(getTokenManager().getCustomKeyForName("MFIntOsc31.25KHzClockInHz"))) {
            if (getTokenManager().getCustomKeyForName("MFIntOsc31.25KHzClockInHz") != null) {
                // A fixed value: 31250 is the 31.25 kHz of the key name expressed in hertz.
                missingValuesMap.put(getTokenManager().getCustomKeyForName("MFIntOsc31.25KHzClockInHz"), "31250");
            }
        }
        if (uninitialisedItems.contains(getTokenManager().getCustomKeyForName("CustomFEXTOSC"))) {
            // CustomFEXTOSC is set only when the device has a FEXTOSC setting and it already holds
            // a value.
            if (getTokenManager().getCustomKeyForName("CustomFEXTOSC") != null && tokenKeys.getSettingKeyForAlias("FEXTOSC") != null && tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("FEXTOSC"))) {
                final Bijection<String, String> optionDescriptions = getTokenManager().getOptionDescriptions("FEXTOSC");
                // The stored FEXTOSC value is mapped through the option-description bijection, so
                // the description string is stored, not the raw option value.
                final String desc = (optionDescriptions.getValue((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("FEXTOSC"))));
                missingValuesMap.put(getTokenManager().getCustomKeyForName("CustomFEXTOSC"), desc);
            }
        }
        if (uninitialisedItems.contains(getTokenManager().getRegisterKeyForAlias("BORCON"))) {
            // BORCON and ACTCON registers default to "0" when they are uninitialized.
            missingValuesMap.put(getTokenManager().getRegisterKeyForAlias("BORCON"), "0");

        }
        if (uninitialisedItems.contains(getTokenManager().getRegisterKeyForAlias("ACTCON"))) {
            missingValuesMap.put(getTokenManager().getRegisterKeyForAlias("ACTCON"), "0");
        }
        // SOSCI and SOSCO must both be uninitialized, and they always receive the same value.
        // RSTOSC takes priority over SCS: if the device has an RSTOSC key, SCS is never consulted.
        // If that RSTOSC key has no value, neither pin is set.
        if (uninitialisedItems.contains(getTokenManager().getCustomKeyForName("SOSCI")) && uninitialisedItems.contains(getTokenManager().getCustomKeyForName("SOSCO"))) {
            final ITokenKey sosciPinEnableKey = getTokenManager().getCustomKeyForName("SOSCI");
            final ITokenKey soscoPinEnableKey = getTokenManager().getCustomKeyForName("SOSCO");
            if (getTokenManager().getSettingKeyForAlias("RSTOSC") != null) {
                if (tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("RSTOSC"))) {
                    // An exact match with "SOSC", ignoring case, enables both pins; any other
                    // value disables them.
                    if (((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("RSTOSC"))).equalsIgnoreCase("SOSC")) {
                        missingValuesMap.put(getTokenManager().getCustomKeyForName("SOSCI"), "enabled");
                        missingValuesMap.put(getTokenManager().getCustomKeyForName("SOSCO"), "enabled");
                    } else {
                        missingValuesMap.put(sosciPinEnableKey, "disabled");
                        missingValuesMap.put(soscoPinEnableKey, "disabled");
                    }
                }
            } else if (getTokenManager().getSettingKeyForAlias("SCS") != null) {
                if (tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("SCS"))) {
                    // Same rule as the RSTOSC branch, applied to the SCS value.
                    if (((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("SCS"))).equalsIgnoreCase("SOSC")) {
                        missingValuesMap.put(sosciPinEnableKey, "enabled");
                        missingValuesMap.put(soscoPinEnableKey, "enabled");
                    } else {
                        missingValuesMap.put(sosciPinEnableKey, "disabled");
                        missingValuesMap.put(soscoPinEnableKey, "disabled");
                    }
                }
            }
        }

        if (uninitialisedItems.contains(getTokenManager().getCustomKeyForName("pinHiderKey"))
                || uninitialisedItems.contains(tokenKeys.getCustomKeyForName("soscPinHiderKey"))) {
            // setPinHiderConfig writes to the store directly rather than through missingValuesMap.
            // It reads SOSCI from the store, so it does not see a SOSCI value just queued above.
            setPinHiderConfig();
        }

        final ITokenKey clkoPinEnableKey = getTokenManager().getCustomKeyForName("CLKOUT_ENABLE");
        final ITokenKey foscKey = getTokenManager().getSettingKeyForAlias("FOSC");
        // Clock-out is derived from FOSC only on devices without a CLKOUTEN setting, and only when
        // FOSC holds a value.
        if (uninitialisedItems.contains(clkoPinEnableKey) && getTokenManager().getSettingKeyForAlias("CLKOUTEN") == null
                && foscKey != null && tokenStore.hasValue(foscKey)) {

            // A case-sensitive substring test: a FOSC option text containing "CLKOUT" or "clock
            // output" gives "enabled", anything else gives "disabled".
            if (((String) tokenStore.getValue(foscKey)).contains("CLKOUT")
                    || ((String) tokenStore.getValue(foscKey)).contains("clock output")) {
                // Written straight to the store rather than queued, unlike most values in this
                // method.
                tokenStore.setValue(clkoPinEnableKey, "enabled");
            } else {
                tokenStore.setValue(clkoPinEnableKey, "disabled");
            }
        }
        if (uninitialisedItems.contains(tokenKeys.getCustomKeyForName("USB_LOADED"))) {
            // USB_LOADED reflects whether the named USB module is currently loaded.
            if (isModuleLoaded("MLA USB Device Lite")) {
                missingValuesMap.put(tokenKeys.getCustomKeyForName("USB_LOADED"), "enabled");
            } else {
                missingValuesMap.put(tokenKeys.getCustomKeyForName("USB_LOADED"), "disabled");
            }
        }

        // Writes every queued value in one call; if no branch queued anything, the map is empty.
        tokenStore.setValues(missingValuesMap);
    }

    /**
     * Only PeripheralModule instances are considered, matched by description name ignoring case;
     * returns false when no module matches.
     */
    private boolean isModuleLoaded(final String moduleName) {
        for (final IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Derives two values. pinHiderKey becomes internal, sosc, external or osc, starting from
     * internal and changed by the oscillator source settings. soscPinHiderKey is taken from the
     * stored SOSCI value. Returns true without writing anything when the device has none of FOSC,
     * FOSC0 or RSTOSC; otherwise returns the result of setValues.
     */
    public boolean setPinHiderConfig() {
        final HashMap<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        final String foscName = getFoscSettingName();
        String soscHiderVal = "disabled";
        String rstoscValue = "";
        String pinHiderVal = "internal";
        String fextoscVal = "";
        final ITokenKey sosciPinEnableKey = getTokenManager().getCustomKeyForName("SOSCI");
        String foscValue = "";

        if (foscName != null) {
            ITokenKey foscKey = getTokenManager().getSettingKeyForAlias(foscName);
            // With SCS present, a value containing "SOSC" or equal to "Timer1" selects sosc. A
            // value containing "FOSC" then checks the FOSC option text: EC or RC gives external,
            // and LP, XT or HS gives osc. Because EC and RC are tested first, "EXTRC" gives
            // external even though it contains XT.
            if (getTokenManager().getSettingKeyForAlias("SCS") != null) {
                if (tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("SCS"))) {
                    String scsValue = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("SCS"));
                    if (scsValue.contains("SOSC") || scsValue.equalsIgnoreCase("Timer1")) {
                        pinHiderVal = "sosc";
                    }
                    if (scsValue.contains("FOSC")) {
                        foscValue = (String) tokenStore.getValue(foscKey);
                        if (foscValue.contains("EC") || foscValue.contains("EXTRC") || foscValue.contains("RC")) {
                            pinHiderVal = "external";
                        } else if (foscValue.contains("LP") || foscValue.contains("XT") || foscValue.contains("HS")) {
                            pinHiderVal = "osc";
                        }
                    }
                }

            } else if (getTokenManager().getSettingKeyForAlias("SCS") == null && foscName.contains("FOSC")) {
                rstoscValue = (String) tokenStore.getValue(foscKey);
                if (rstoscValue.contains("EC")) {
                    pinHiderVal = "external";
                }
            } else {
                rstoscValue = (String) tokenStore.getValue(foscKey);
                if (rstoscValue.contains("SOSC")) {
                    pinHiderVal = "sosc";
                } else if (rstoscValue.contains("EXT")) {
                    if (getTokenManager().getSettingKeyForAlias("FEXTOSC") != null && tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("FEXTOSC"))) {
                        fextoscVal = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("FEXTOSC"));
                        if (fextoscVal.contains("EC")) {
                            pinHiderVal = "external";
                        } else if (fextoscVal.contains("LP") || fextoscVal.contains("XT") || fextoscVal.contains("HS")) {
                            pinHiderVal = "osc";
                        }
                    }
                }
            }

            // soscHiderVal starts as the stored SOSCI value. It is forced to enabled when SCS
            // equals Timer1 or SOSC, or when SOSCI is already enabled. Without a stored SOSCI
            // value it stays disabled.
            if (tokenStore.hasValue(sosciPinEnableKey)) {
                soscHiderVal = (String) tokenStore.getValue(sosciPinEnableKey);
                if (getTokenManager().getSettingKeyForAlias("SCS") != null) {
                    if (tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("SCS"))) {
                        if (((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("SCS"))).equalsIgnoreCase("Timer1")
                                || ((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("SCS"))).equalsIgnoreCase("SOSC")
                                || ((String) tokenStore.getValue(sosciPinEnableKey)).equalsIgnoreCase("enabled")) {
                            soscHiderVal = "enabled";
                        }
                    }
                }
            }

            map.put(getTokenManager().getCustomKeyForName("soscPinHiderKey"), soscHiderVal);
            map.put(getTokenManager().getCustomKeyForName("pinHiderKey"), pinHiderVal);

            return tokenStore.setValues(map);
        }
        return true;
    }

    /**
     * Same lookup order as OscHelper.getFoscSettingName, but without the OSC alias, and it returns
     * null rather than an empty string when nothing matches.
     */
    private String getFoscSettingName() {
        if (null != tokenKeys.getSettingKeyForAlias("FOSC")) {
            return "FOSC";
        }
        if (null != tokenKeys.getSettingKeyForAlias("FOSC0")) {
            return "FOSC0";
        }
        if (null != tokenKeys.getSettingKeyForAlias("RSTOSC")) {
            return "RSTOSC";
        }
        return null;
    }
}
