/*
 * Declares the v1 rules for the FIFO-initialisation topic. The keys are a count key, default keys
 * for message depth, payload and priority, and option keys for those three plus three interrupt
 * kinds. The count and default keys are tagged "String" and every option key is tagged "List".
 * Together with the shared module keys this gives thirteen entries.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdFifoInit implements IFeature {

    public static final String TOPIC_CANFD_FIFO_INIT = "TOPIC_CANFD_FIFO_INIT";
    public static final String FIFOCOUNT = "fifoCount";
    public static final String DEFAULTMSGDEPTH = "defaultMsgDepth";
    /**
     * The key string is the singular "msgDepthOption" while the constant name is plural, so code
     * reading the map must use this constant rather than a spelled-out key.
     */
    public static final String MSGDEPTHOPTIONS = "msgDepthOption";
    public static final String DEFAULTPAYLOAD = "defaultPayload";
    public static final String PAYLOADOPTIONS = "payloadOptions";
    public static final String DEFAULTTRPRIORITY = "defaultTrPriority";
    public static final String TRPRIORITYPTIONS = "trPriorityOptions";
    public static final String TXQINTERRUPTOPTIONS = "txqInterruptOptions";
    public static final String TXFIFOINTERRUPTOPTIONS = "txFifoInterruptOptions";
    public static final String RXFIFOINTERRUPTOPTIONS = "rxFifoInterruptOptions";

    public Map<String,String> getFeatureRules(String version)
    {
        Map<String,String> ruleMap = new HashMap<String,String>();

        if (null == version || version.isEmpty() || !version.equals("v1")) {
            return ruleMap;
        }

        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(FIFOCOUNT, "String");
        ruleMap.put(DEFAULTMSGDEPTH, "String");
        ruleMap.put(MSGDEPTHOPTIONS, "List");
        ruleMap.put(DEFAULTPAYLOAD, "String");
        ruleMap.put(PAYLOADOPTIONS, "List");
        ruleMap.put(DEFAULTTRPRIORITY, "String");
        ruleMap.put(TRPRIORITYPTIONS, "List");
        ruleMap.put(TXQINTERRUPTOPTIONS, "List");
        ruleMap.put(TXFIFOINTERRUPTOPTIONS, "List");
        ruleMap.put(RXFIFOINTERRUPTOPTIONS, "List");

        return ruleMap;
    }
}
