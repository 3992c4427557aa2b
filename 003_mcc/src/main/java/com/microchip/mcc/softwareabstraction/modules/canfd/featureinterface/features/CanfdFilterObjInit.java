/*
 * Declares the v1 rules for the filter-object-initialisation topic. The rules are the shared
 * module keys plus a filter count and a default FIFO pointer, both tagged "String", and a FIFO
 * options key tagged "List".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdFilterObjInit implements IFeature {

    public static final String TOPIC_CANFD_FILTER_OBJECT_INIT = "TOPIC_CANFD_FILTER_OBJECT_INIT";
    public static final String FILTERCOUNT = "filterCount";
    public static final String DEF_FIFO_PTR = "defaultFifoPtr";
    public static final String FIFOOPTIONS = "fifoOptions";

    /**
     * A v1 call returns six entries, with fifoOptions as the only "List" tag; any other version
     * returns an empty map.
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
        ruleMap.put(FILTERCOUNT, "String");
        ruleMap.put(DEF_FIFO_PTR, "String");
        ruleMap.put(FIFOOPTIONS, "List");

        return ruleMap;
    }

}
