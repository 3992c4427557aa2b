/*
 * Lists the v1 rules for the data parameter-limits topic. The rules are the shared module keys
 * plus seven limit keys. The limit keys cover a maximum Brp value, the minimum and maximum of both
 * data time segments, and the minimum and maximum data time quanta. Every limit key is tagged
 * "String", so the limits are described as text rather than numbers.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdDbrParamLimits implements IFeature {

    public static final String TOPIC_CANFD_DBR_PARAMETER_LIMITS = "TOPIC_CANFD_DBR_PARAMETER_LIMITS";
    public static final String MAXDATABRPVAL = "maxDataBrpVal";
    public static final String MINDATATIMESEGMENT1 = "minDataTimeSegment1";
    public static final String MINDATATIMESEGMENT2 = "minDataTimeSegment2";
    public static final String MAXDATATIMESEGMENT1 = "maxDataTimeSegment1";
    public static final String MAXDATATIMESEGMENT2 = "maxDataTimeSegment2";
    public static final String MINDATATIMEQUANTA = "minDataTimeQuanta";
    public static final String MAXDATATIMEQUANTA = "maxDataTimeQuanta";

    /**
     * A v1 call yields ten entries: version, moduleName, moduleLibrary and the seven limit keys.
     * Any other version yields none.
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
        ruleMap.put(MAXDATABRPVAL, "String");
        ruleMap.put(MINDATATIMESEGMENT1, "String");
        ruleMap.put(MINDATATIMESEGMENT2, "String");
        ruleMap.put(MAXDATATIMESEGMENT1, "String");
        ruleMap.put(MAXDATATIMESEGMENT2, "String");
        ruleMap.put(MINDATATIMEQUANTA, "String");
        ruleMap.put(MAXDATATIMEQUANTA, "String");

        return ruleMap;
    }

}
