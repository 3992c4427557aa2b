/*
 * Provides the v1 rule map for the CRC-set topic, whose only extra key, ENABLE_CRC, is typed
 * "String".
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdCrcSet implements IFeature {

    public static final String TOPIC_CANFD_CRC_SET = "TOPIC_CANFD_CRC_SET";
    /*Parameter to enable update of CRC value */
    public static final String ENABLE_CRC = "ENABLE_CRC";

    @Override
    public Map<String, String> getFeatureRules(String version) {
        Map<String, String> ruleMap = new HashMap<>();
        // Returns an empty map for a null or empty version before the switch, where null would
        // throw NullPointerException.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    // A HashMap keeps no insertion order, so callers must look keys up by name
                    // rather than rely on the order of these puts.
                    ruleMap.put(ENABLE_CRC, String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
