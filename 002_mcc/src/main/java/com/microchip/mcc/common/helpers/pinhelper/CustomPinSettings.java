/*
 * Builds a fresh, mutable HashMap on each call that maps pin operation names to C comment strings.
 * The operations cover reading input, setting output level, direction, analog or digital mode,
 * weak pull-up and interrupt-on-change control. Most strings contain a "%" marker, while the
 * global interrupt-on-change entries contain none. Callers get their own copy, so changing the
 * returned map does not affect later calls.
 */
package com.microchip.mcc.common.helpers.pinhelper;

import java.util.HashMap;
import java.util.Map;

public class CustomPinSettings {
    public static Map<String, String> getPinSettingContract() {
        Map<String, String> settingsMap = new HashMap<String, String>();

        // "pinHeader" is the only entry whose value is an empty string.
        settingsMap.put("pinHeader", "");
        settingsMap.put("getInputValue", "/* get % value */");
        settingsMap.put("setOutputLevelHigh", "/* set % output high */");
        settingsMap.put("setOutputLevelLow", "/* set % output low */");
        settingsMap.put("toggleOutputLevel", "/* toggle % output */");

        settingsMap.put("setInput", "/* set % as input */");
        settingsMap.put("setOutput", "/* set % as output */");
        settingsMap.put("setAnalog", "/* set % as analog */");
        settingsMap.put("setDigital", "/* set % as digital */");
        
        settingsMap.put("enableWeakPullup", "/* enable weak pull up for % */");
        settingsMap.put("disableWeakPullup", "/* disable weak pull up for % */");

        // These and the flag entries below carry no "%" marker, unlike the per-pin entries.
        settingsMap.put("enableInterrupt", "/* enable interrupt on change */");
        settingsMap.put("disableInterrupt", "/* disable interrupt on change */");
        
        settingsMap.put("enableIocConfig", "/* enable interrupt on change configuration */");
        settingsMap.put("disableIocConfig", "/* disable interrupt on change configuration */");

        settingsMap.put("enablePositiveInterrupt", "/* enable positive interrupt for % */");
        settingsMap.put("disablePositiveInterrupt", "/* disable positive interrupt for % */");

        settingsMap.put("enableNegativeInterrupt", "/* enable negative interrupt for % */");
        settingsMap.put("disableNegativeInterrupt", "/* disable negative interrupt for % */");

        settingsMap.put("checkInterruptFlag", "/* check interrupt on change flag */");
        settingsMap.put("clearInterruptFlag", "/* clear interrupt on change flag */");
        settingsMap.put("enableAnyEdgeInterrupt", "/* enable any edge interrupt on change for % */");
        settingsMap.put("disableAnyEdgeInterrupt", "/* disable any edge interrupt on change for % */");

        return settingsMap;
    }

}
