/*
 * Yields the v1 rule map for the filter-object-initialisation topic. filterCount and
 * defaultFifoPtr are typed "String" and fifoOptions is typed "List", plus the three common keys:
 * six entries in all.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanfdFilterObjInit implements IFeature {

    public static final String TOPIC_CANFD_FILTER_OBJECT_INIT = "TOPIC_CANFD_FILTER_OBJECT_INIT";
    /* Number of filters */
    public static final String FILTERCOUNT = "filterCount";
    /* Default FIFO pointer */
    public static final String DEF_FIFO_PTR = "defaultFifoPtr";
    /* Different FIFO pointer options */
    public static final String FIFOOPTIONS = "fifoOptions";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // Null and empty versions bypass the switch and yield an empty map. Otherwise a null
        // selector would throw NullPointerException.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put(FILTERCOUNT, String.class.getSimpleName());
                    ruleMap.put(DEF_FIFO_PTR, String.class.getSimpleName());
                    // fifoOptions is the one "List" entry here: the map holds fifoOptions=List
                    // while defaultFifoPtr=String.
                    ruleMap.put(FIFOOPTIONS, List.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
