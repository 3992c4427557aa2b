/*
 * Declares the v1 rules for the clock-frequency-set topic, keyed by reqClockFrequency plus the
 * shared module keys.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockFrequencySet implements IFeature {

    public static final String TOPIC_CANFD_CLOCK_FREQUENCY_SET = "TOPIC_CANFD_CLOCK_FREQUENCY_SET";
    public static final String REQ_CLOCK_FREQUENCY = "reqClockFrequency";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        // These keys are inserted in a different order from the sibling features, but a HashMap
        // keeps no order. The result is therefore the same shape: four keys, with version mapped
        // to "v1" and the rest to "String".
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put("version", "v1");
        ruleMap.put(REQ_CLOCK_FREQUENCY, "String");

        return ruleMap;
    }

}
