/*
 * Lists the v1 rules for the clock-handling topic: the shared version, moduleName and
 * moduleLibrary keys plus five clock keys. Two of the clock keys, clockSourceOptions and
 * clockNotifications, are tagged "List"; the other three are tagged "String".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockHandling implements IFeature {
    public static final String TOPIC_CANFD_CLOCK_HANDLING = "TOPIC_CANFD_CLOCK_HANDLING";
    public static final String CLOCK_SOURCE_OPTIONS = "clockSourceOptions";
    public static final String CLOCK_SOURCE_DEFAULT = "clockSourceDefault";
    public static final String CLOCK_SOURCE_FREQ_DEFAULT = "clockSourceFreqDefault";
    public static final String CLOCK_SOURCE_FREQ_HANDLING_SW = "clockSourceFreqHandlingSw";
    public static final String CLOCK_NOTIFICATIONS = "clockNotifications";

    /**
     * Returns a new map on each call. A "v1" call gives eight entries; a null, empty or other
     * version gives an empty map.
     */
    public Map<String, String> getFeatureRules(String version) {
        Map<String, String> ruleMap = new HashMap<String, String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(CLOCK_SOURCE_OPTIONS, "List");
        ruleMap.put(CLOCK_SOURCE_DEFAULT, "String");
        ruleMap.put(CLOCK_SOURCE_FREQ_DEFAULT, "String");
        ruleMap.put(CLOCK_SOURCE_FREQ_HANDLING_SW, "String");
        ruleMap.put(CLOCK_NOTIFICATIONS, "List");

        return ruleMap;
    }

}
