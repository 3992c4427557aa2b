/*
 * Defines the v1 rule map for the clock-response topic: version=v1, moduleName=String,
 * moduleLibrary=String and reqClockResponse=String.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdClockResponse implements IFeature {
    public static final String TOPIC_CANFD_CLOCK_RESPONSE = "TOPIC_CANFD_CLOCK_RESPONSE";
    /* Request clock response */
    public static final String REQ_CLOCK_RESPONSE = "reqClockResponse";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // Switching on a null String throws NullPointerException, so null is filtered out here
        // along with the empty string. Both give an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put(REQ_CLOCK_RESPONSE, String.class.getSimpleName());
                    break;
                // Versions other than "v1" return the empty map.
                default:
                    break;
            }
        }
        return ruleMap;
    }

}
