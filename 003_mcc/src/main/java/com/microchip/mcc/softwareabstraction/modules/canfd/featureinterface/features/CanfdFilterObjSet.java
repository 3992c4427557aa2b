/*
 * Declares the v1 rules for the filter-object-set topic; its rule map carries only the three
 * shared keys version, moduleName and moduleLibrary.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdFilterObjSet implements IFeature {

    public static final String TOPIC_CANFD_FILTER_OBJECT_SET = "TOPIC_CANFD_FILTER_OBJECT_SET";
    public static final String MASKSID = "MASKSID";
    public static final String MASKEID = "MASKEID";
    public static final String FILTERSID = "FILTERSID";
    public static final String FILTEREID = "FILTEREID";
    public static final String EXIDE = "EXIDE";
    public static final String MIDE = "MIDE";
    public static final String FIFOPTR = "FIFOPTR";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        // None of the mask, filter, EXIDE, MIDE or FIFOPTR constants is added, so a v1 call
        // returns exactly three entries and any other version returns none.
        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");

        return ruleMap;
    }

}
