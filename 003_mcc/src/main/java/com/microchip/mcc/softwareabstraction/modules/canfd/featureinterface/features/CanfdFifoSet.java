/*
 * Declares the v1 rules for the FIFO-set topic, which carry only the shared module keys plus
 * TOTAL_RAM_SPACE and MAX_RX_PAYLOAD, both tagged "String".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdFifoSet implements IFeature {

    public static final String TOPIC_CANFD_FIFO_SET = "TOPIC_CANFD_FIFO_SET";
    public static final String TOTAL_RAM_SPACE = "TOTAL_RAM_SPACE";
    public static final String MAX_RX_PAYLOAD = "MAX_RX_PAYLOAD";
    public static final String CUSTNAME = "CUSTOM_NAME";
    public static final String DEPTH = "DEPTH";
    public static final String PAYLOAD = "PAYLOAD";
    public static final String OPERATION = "OPERATION";
    public static final String TXPRIORITY = "TXPRIORITY";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        // A v1 map holds five entries. The constants from CUSTNAME to TXPRIORITY are not among its
        // keys, so a lookup with them on this map finds nothing.
        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(TOTAL_RAM_SPACE, "String");
        ruleMap.put(MAX_RX_PAYLOAD, "String");

        return ruleMap;
    }
}
