/*
 * Returns the v1 rule map for the interrupt-set topic: ERROR_INT typed "String" and FIFO_INT typed
 * "Map", next to the common version, moduleName and moduleLibrary keys.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdInterruptSet implements IFeature {

    public static final String TOPIC_CANFD_INTERRUPT_SET = "TOPIC_CANFD_INTERRUPT_SET";

    public static final String ERROR_INT = "ERROR_INT";
    public static final String FIFO_INT = "FIFO_INT";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // A null or empty version returns an empty map. The check keeps a null away from the
        // switch, which would throw.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put(ERROR_INT, String.class.getSimpleName());
                    // Map.class.getSimpleName() yields "Map", the only entry of that type among
                    // these features.
                    ruleMap.put(FIFO_INT, Map.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
