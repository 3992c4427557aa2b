/*
 * Gives the v1 rules for the clock-handling-set topic: the shared module keys plus clockSource and
 * clockSourceFreqSw, both tagged "String".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockHandlingSet implements IFeature {
    public static final String TOPIC_CANFD_CLOCK_HANDLING_SET =  "TOPIC_CANFD_CLOCK_HANDLING_SET";
    public static final String CLOCK_SOURCE =  "clockSource";
    public static final String CLOCK_SOURCE_FREQ_SW =  "clockSourceFreqSw";

    /**
     * With version "v1" the map holds five entries; with null, "" or any other version it is
     * empty, and the null test comes first so nothing throws.
     */
    public Map<String, String> getFeatureRules(String version) {
        Map<String, String> ruleMap = new HashMap<String, String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(CLOCK_SOURCE, "String");
        ruleMap.put(CLOCK_SOURCE_FREQ_SW, "String");

        return ruleMap;
    }
}
