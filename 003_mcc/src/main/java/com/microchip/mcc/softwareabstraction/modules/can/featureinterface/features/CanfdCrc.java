/*
 * Reports the v1 rule map for the CRC-support topic, adding ISO_CRC_SUPPORT typed "String" to the
 * common version, moduleName and moduleLibrary keys.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdCrc implements IFeature {

    public static final String TOPIC_CANFD_CRC_SUPPORT = "TOPIC_CANFD_CRC_SUPPORT";
    /* Parameter denotes support for ISO CRC */
    public static final String ISO_CRC_SUPPORT = "ISO_CRC_SUPPORT";

    @Override
    public Map<String, String> getFeatureRules(String version) {
        Map<String, String> ruleMap = new HashMap<>();
        // The null test precedes the switch because a null selector throws. Null, "" and unknown
        // versions all return an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    // This key's text is the upper-case "ISO_CRC_SUPPORT", so lookups must match
                    // that exact spelling.
                    ruleMap.put(ISO_CRC_SUPPORT, String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
