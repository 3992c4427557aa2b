/*
 * Declares the v1 rules for the clock-frequency-value topic: the shared module keys plus
 * setClockFrequency, each tagged "String", with "version" fixed to "v1".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockFreqValue implements IFeature {

    public static final String TOPIC_CANFD_CLOCK_FREQUENCY_VALUE = "TOPIC_CANFD_CLOCK_FREQUENCY_VALUE";
    public static final String SET_CLOCK_FREQUENCY = "setClockFrequency";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        // Null is tested before equals, so null, "" or any version other than "v1" (for example
        // "v2") returns an empty map instead of throwing.
        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(SET_CLOCK_FREQUENCY, "String");

        return ruleMap;
    }

}
