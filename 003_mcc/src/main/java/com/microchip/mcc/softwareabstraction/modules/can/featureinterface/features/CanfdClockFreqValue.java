/*
 * Declares the v1 rule map for the clock-frequency-value topic: the three common keys plus
 * setClockFrequency, typed "String".
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockFreqValue implements IFeature {

    public static final String TOPIC_CANFD_CLOCK_FREQUENCY_VALUE = "TOPIC_CANFD_CLOCK_FREQUENCY_VALUE";
    /* Clock Frequency */
    public static final String SET_CLOCK_FREQUENCY = "setClockFrequency";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // The null test must come first, because switching on a null String throws
        // NullPointerException. Null and "" both yield an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    // String.class.getSimpleName() evaluates to "String", so the value records an
                    // expected type name, not a setting.
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put(SET_CLOCK_FREQUENCY, String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
