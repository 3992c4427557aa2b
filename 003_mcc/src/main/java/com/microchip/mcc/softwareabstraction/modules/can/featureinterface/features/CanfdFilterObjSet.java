package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules for the topic that sets filter objects. The constants name the mask, filter, extended-ID
 * and FIFO pointer fields.
 */
public class CanfdFilterObjSet implements IFeature {
    public static final String TOPIC_CANFD_FILTER_OBJECT_SET = "TOPIC_CANFD_FILTER_OBJECT_SET";
    /* Parameter to denote Mask SID */
    public static final String  MASKSID = "MASKSID";
    /* Parameter to denote Mask EID */
    public static final String  MASKEID = "MASKEID";
    /*Parameter to denote Filter SID */
    public static final String  FILTERSID = "FILTERSID";
    /* Parameter to denote Filter EID */
    public static final String  FILTEREID = "FILTEREID";
    /* Parameter to denote EXIDE */
    public static final String  EXIDE = "EXIDE";
    /* Parameter to denote MIDE */
    public static final String  MIDE = "MIDE";
    /* Parameter to denote FIFOPTR */
    public static final String  FIFOPTR= "FIFOPTR";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // A null, empty or non-"v1" version returns an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    // For v1, the map holds only the three common entries. None of the field
                    // constants above is declared as a rule key.
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
