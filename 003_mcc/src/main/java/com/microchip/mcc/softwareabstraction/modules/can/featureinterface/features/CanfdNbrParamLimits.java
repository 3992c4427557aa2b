package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules for the topic that reports the bounds of the nominal bit-rate parameters.
 */
public class CanfdNbrParamLimits implements IFeature {

    public static final String TOPIC_CANFD_NBR_PARAMETER_LIMITS = "TOPIC_CANFD_NBR_PARAMETER_LIMITS";
    /* Maximum available BRP for nominal phase */
    public static final String MAXNOMINALBRPVAL = "maxNominalBrpVal";
    /* Minimum available TSEG1 for nominal phase */
    public static final String MINNOMINALTIMESEGMENT1 = "minNominalTimeSegment1";
    /* Minimum available TSEG2 for nominal phase */
    public static final String MINNOMINALTIMESEGMENT2 = "minNominalTimeSegment2";
    /* Maximum available TSEG1 for nominal phase */
    public static final String MAXNOMINALTIMESEGMENT1 = "maxNominalTimeSegment1";
    /* Maximum available TSEG2 for nominal phase */
    public static final String MAXNOMINALTIMESEGMENT2 = "maxNominalTimeSegment2";
    /* Minimum available total no of Time quanta for nominal phase */
    public static final String MINNOMINALTIMEQUANTA = "minNominalTimeQuanta";
    /* Maximum available total no of Time quanta for nominal phase */
    public static final String MAXNOMINALTIMEQUANTA = "maxNominalTimeQuanta";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // A null, empty or non-"v1" version returns an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    // All seven limits are declared as "String", so numeric bounds arrive as text
                    // and not as numbers.
                    ruleMap.put(MAXNOMINALBRPVAL, String.class.getSimpleName());
                    ruleMap.put(MINNOMINALTIMESEGMENT1, String.class.getSimpleName());
                    ruleMap.put(MINNOMINALTIMESEGMENT2, String.class.getSimpleName());
                    ruleMap.put(MAXNOMINALTIMESEGMENT1, String.class.getSimpleName());
                    ruleMap.put(MAXNOMINALTIMESEGMENT2, String.class.getSimpleName());
                    ruleMap.put(MINNOMINALTIMEQUANTA, String.class.getSimpleName());
                    ruleMap.put(MAXNOMINALTIMEQUANTA, String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
