/*
 * Declares the v1 rules for the Dbr parameter-set topic: the shared module keys plus seven
 * upper-case setting keys, each tagged "String". Each of these keys has a string value equal to
 * its constant name.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdDbrParameterSet implements IFeature {

    public static final String TOPIC_CANFD_DBR_PARAMETER_SET = "TOPIC_CANFD_DBR_PARAMETER_SET";
    public static final String BRP = "BRP";
    public static final String SJW = "SJW";
    public static final String TSEG1 = "TSEG1";
    public static final String TSEG2 = "TSEG2";
    public static final String TDCMODE = "TDCMODE";
    public static final String TDCO = "TDCO";
    public static final String BRSDIS = "BRSDIS";

    /**
     * A v1 map has ten entries, all valued "String" except version, which maps to "v1". A null,
     * empty or different version returns the empty map.
     */
    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(BRP, "String");
        ruleMap.put(SJW, "String");
        ruleMap.put(TSEG1, "String");
        ruleMap.put(TSEG2, "String");
        ruleMap.put(TDCMODE, "String");
        ruleMap.put(TDCO, "String");
        ruleMap.put(BRSDIS, "String");

        return ruleMap;
    }

}
