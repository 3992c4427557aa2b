/*
 * Defines the v1 rules for the clock-response topic: the shared module keys plus reqClockResponse,
 * tagged "String".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockResponse implements IFeature {

    public static final String TOPIC_CANFD_CLOCK_RESPONSE = "TOPIC_CANFD_CLOCK_RESPONSE";
    public static final String REQ_CLOCK_RESPONSE = "reqClockResponse";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        // The guard returns the fresh empty map, so a caller gets an empty result rather than null
        // for an unsupported version.
        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(REQ_CLOCK_RESPONSE, "String");

        return ruleMap;
    }

}
