/*
 * Builds a fresh map from operation keys to C comment templates, one entry per pin or
 * interrupt-on-change operation. Each call returns a new HashMap, so a caller may change its copy
 * without affecting other callers.
 */
package com.microchip.mcc.foundationservices.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Class encapsulate predefined pin settings.
 * This version has hard coded strings.
 */
public class CustomPinSettings {
    /***************************************************************************
     * Method return map of the data contract between clients from Pub/Sub services.
     * which want to use those settings.
     **************************************************************************/
	public static Map<String, String> getPinSettingContract() {
		Map<String, String> settingsMap = new HashMap<String, String>();
		settingsMap.put("pinHeader",""); 
		// Pin-level templates carry one % mark, which this method leaves as it is and never fills
		// in.
		settingsMap.put("getInputValue","/* get % value */");
        settingsMap.put("setOutputLevelHigh", "/* set % output high */");
        settingsMap.put("setOutputLevelLow", "/* set % output low */");              
        settingsMap.put("toggleOutputLevel", "/* toggle % output */");
        settingsMap.put("setInput", "/* set % as input */");
        settingsMap.put("setOutput", "/* set % as output */");
        settingsMap.put("setAnalog", "/* set % as analog */");
        settingsMap.put("setDigital", "/* set % as digital */");
        settingsMap.put("enableWeakPullup", "/* enable weak pull up for % */");
        settingsMap.put("disableWeakPullup", "/* disable weak pull up for % */");
        // IOC
        settingsMap.put("enableInterrupt", "/* enable interrupt on change */");
        // The enable and disable interrupt entries and the IOC configuration entries carry no %
        // mark, so their text is the same for every pin.
        settingsMap.put("disableInterrupt", "/* disable interrupt on change */");
        settingsMap.put("enableIocConfig", "/* enable interrupt on change configuration */");
        settingsMap.put("disableIocConfig", "/* disable interrupt on change configuration */");
        settingsMap.put("enablePositiveInterrupt", "/* enable positive interrupt for % */");
        settingsMap.put("disablePositiveInterrupt", "/* disable positive interrupt for % */");
        settingsMap.put("enableNegativeInterrupt", "/* enable negative interrupt for % */");
        settingsMap.put("disableNegativeInterrupt", "/* disable negative interrupt for % */");
        // The flag check and clear entries also have no % mark, unlike the per-pin positive,
        // negative and any-edge entries around them.
        settingsMap.put("checkInterruptFlag", "/* check interrupt on change flag */");
        settingsMap.put("clearInterruptFlag", "/* clear interrupt on change flag */");
        settingsMap.put("enableAnyEdgeInterrupt", "/* enable any edge interrupt on change for % */");
        settingsMap.put("disableAnyEdgeInterrupt", "/* disable any edge interrupt on change for % */");
		// The map is a HashMap, so its iteration order follows hashing and not the order of the
		// put calls above; callers must not rely on the listed order.
		return settingsMap;
	}
	
}
