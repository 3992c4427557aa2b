/*
 * Gives the v1 rule map for the clock-handling-set topic: the selected clockSource and the
 * software frequency clockSourceFreqSw, both typed "String", next to the three common keys.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockHandlingSet implements IFeature  {
    public static final String TOPIC_CANFD_CLOCK_HANDLING_SET = "TOPIC_CANFD_CLOCK_HANDLING_SET";
    /* Selected clock source */
    public static final String CLOCK_SOURCE = "clockSource";
    /*Software clock source frequency */
    public static final String CLOCK_SOURCE_FREQ_SW = "clockSourceFreqSw";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // Null and empty versions skip the switch and return an empty map. The null test also
        // keeps the switch from throwing.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    // The "version" entry holds the literal "v1", not a type name, unlike every
                    // other key.
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put(CLOCK_SOURCE, String.class.getSimpleName());
                    ruleMap.put(CLOCK_SOURCE_FREQ_SW, String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
