/*
 * Supplies the v1 rule map for the clock-frequency-set topic. Its one extra key,
 * reqClockFrequency, is typed "String" alongside moduleName, moduleLibrary and version.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockFrequencySet implements IFeature {
    public static final String TOPIC_CANFD_CLOCK_FREQUENCY_SET = "TOPIC_CANFD_CLOCK_FREQUENCY_SET";
    /* Clock Frequency */
    public static final String REQ_CLOCK_FREQUENCY = "reqClockFrequency";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // Null or empty versions return an empty map without reaching the switch, which would
        // throw on null.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put("version", "v1");
                    ruleMap.put(REQ_CLOCK_FREQUENCY, String.class.getSimpleName());
                    break;
                // Any version other than "v1", such as "v2", also leaves the map empty.
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
