/*
 * Builds the v1 rule map for the FIFO-set topic: TOTAL_RAM_SPACE and MAX_RX_PAYLOAD, typed
 * "String", beside the common version, moduleName and moduleLibrary keys.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdFifoSet implements IFeature {
    /**
     * CANFDInterface uses this constant as a case label, so changing its text changes the topic
     * string callers must send to reach this class.
     */
    public static final String TOPIC_CANFD_FIFO_SET = "TOPIC_CANFD_FIFO_SET";
    /* Parameter denotes total RAM space */
    public static final String TOTAL_RAM_SPACE = "TOTAL_RAM_SPACE";
    /* Parameter denotes Max Rx Payload*/
    public static final String MAX_RX_PAYLOAD = "MAX_RX_PAYLOAD";
    /* Parameter to denote custom name */
    public static final String CUSTNAME = "CUSTOM_NAME";
    /* Parameter to denote depth */
    public static final String DEPTH = "DEPTH";
    /*Parameter to denote payload */
    public static final String PAYLOAD = "PAYLOAD";
    /* Parameter to denote operation */
    public static final String OPERATION = "OPERATION";
    /* Parameter to denote TXPRIORITY */
    public static final String TXPRIORITY = "TXPRIORITY";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // Null and empty versions return an empty map before the switch, which would throw on
        // null.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    ruleMap.put(TOTAL_RAM_SPACE, String.class.getSimpleName());
                    ruleMap.put(MAX_RX_PAYLOAD, String.class.getSimpleName());
                    break;
                // Any unknown version also gives an empty map.
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
