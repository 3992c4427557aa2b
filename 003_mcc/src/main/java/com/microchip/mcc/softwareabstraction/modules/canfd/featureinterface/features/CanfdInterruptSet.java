/*
 * Declares the v1 rules for the interrupt-set topic: the shared module keys plus an
 * error-interrupt key tagged "String" and a FIFO-interrupt key tagged "Map".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdInterruptSet implements IFeature {

    public static final String TOPIC_CANFD_INTERRUPT_SET = "TOPIC_CANFD_INTERRUPT_SET";
    public static final String ERROR_INT = "ERROR_INT";
    public static final String FIFO_INT = "FIFO_INT";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(ERROR_INT, "String");
        // FIFO_INT carries the only "Map" tag among the feature classes here; the others use
        // "String" or "List".
        ruleMap.put(FIFO_INT, "Map");

        return ruleMap;
    }

}
