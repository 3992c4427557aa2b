/*
 * Lists the v1 rules for the Nbr parameter-limits topic: the shared module keys plus seven nominal
 * limit keys, each tagged "String". It matches the Dbr limits feature key for key, with "Nominal"
 * in place of "Data" in each key string.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdNbrParamLimits implements IFeature {

    /**
     * CANFDInterface switches on this constant, so changing its value changes which topic string
     * selects this feature.
     */
    public static final String TOPIC_CANFD_NBR_PARAMETER_LIMITS = "TOPIC_CANFD_NBR_PARAMETER_LIMITS";
    public static final String MAXNOMINALBRPVAL = "maxNominalBrpVal";
    public static final String MINNOMINALTIMESEGMENT1 = "minNominalTimeSegment1";
    public static final String MINNOMINALTIMESEGMENT2 = "minNominalTimeSegment2";
    public static final String MAXNOMINALTIMESEGMENT1 = "maxNominalTimeSegment1";
    public static final String MAXNOMINALTIMESEGMENT2 = "maxNominalTimeSegment2";
    public static final String MINNOMINALTIMEQUANTA = "minNominalTimeQuanta";
    public static final String MAXNOMINALTIMEQUANTA = "maxNominalTimeQuanta";

    /**
     * A v1 call returns ten entries. A null, empty or other version returns an empty map, and
     * because the guard tests null first, no exception is raised.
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
        ruleMap.put(MAXNOMINALBRPVAL, "String");
        ruleMap.put(MINNOMINALTIMESEGMENT1, "String");
        ruleMap.put(MINNOMINALTIMESEGMENT2, "String");
        ruleMap.put(MAXNOMINALTIMESEGMENT1, "String");
        ruleMap.put(MAXNOMINALTIMESEGMENT2, "String");
        ruleMap.put(MINNOMINALTIMEQUANTA, "String");
        ruleMap.put(MAXNOMINALTIMEQUANTA, "String");

        return ruleMap;
    }

}
