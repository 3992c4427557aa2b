/*
 * Defines the v1 rules for the CRC-set topic: the shared module keys plus a single CRC key tagged
 * "String".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdCrcSet implements IFeature {

    public static final String TOPIC_CANFD_CRC_SET = "TOPIC_CANFD_CRC_SET";
    /**
     * Most feature keys are camel case, but this key's value is the upper-case "ENABLE_CRC", so
     * lookups should go through the constant.
     */
    public static final String ENABLE_CRC = "ENABLE_CRC";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(ENABLE_CRC, "String");

        return ruleMap;
    }

}
