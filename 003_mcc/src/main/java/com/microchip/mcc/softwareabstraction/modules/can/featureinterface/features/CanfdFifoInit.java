/*
 * Describes the v1 rule map for the FIFO-initialisation topic, thirteen entries in all. Four
 * single values are typed "String": the FIFO count and the default message depth, payload and
 * transmit priority. Six option entries are typed "List": message depths, payloads, transmit
 * priorities, and the interrupt choices for the transmit queue, transmit FIFOs and receive FIFOs.
 * The three common keys complete the map.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanfdFifoInit implements IFeature {

    public static final String TOPIC_CANFD_FIFO_INIT = "TOPIC_CANFD_FIFO_INIT";
    /* Maximum available FIFOs */
    public static final String FIFOCOUNT = "fifoCount";
    /*
     * Default Message depth for the custom FIFOs assuming equal message depth.
     */
    public static final String DEFAULTMSGDEPTH = "defaultMsgDepth";
    /*
     * Message Depth Options
     */
    public static final String MSGDEPTHOPTIONS = "msgDepthOption";
    /* Default Payload setting */
    public static final String DEFAULTPAYLOAD = "defaultPayload";
    /* Available Payload Options */
    public static final String PAYLOADOPTIONS = "payloadOptions";
    /* Default Transmit priority setting */
    public static final String DEFAULTTRPRIORITY = "defaultTrPriority";
    /* Available Transmit priority Options */
    public static final String TRPRIORITYPTIONS= "trPriorityOptions";
    /* Transmit Queue Interrupt Options */
    public static final String TXQINTERRUPTOPTIONS = "txqInterruptOptions";
    /* Transmit FIFO Interrupt Options */
    public static final String TXFIFOINTERRUPTOPTIONS = "txFifoInterruptOptions";
    /* Receive FIFO Interrupt Options */
    public static final String RXFIFOINTERRUPTOPTIONS = "rxFifoInterruptOptions";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // A null or empty version returns the empty map. The null test must stay ahead of the
        // switch, which throws on a null selector.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    // Each default below pairs with an options key typed "List", e.g.
                    // defaultPayload=String beside payloadOptions=List. fifoCount has no such
                    // partner.
                    ruleMap.put(FIFOCOUNT, String.class.getSimpleName());
                    ruleMap.put(DEFAULTMSGDEPTH, String.class.getSimpleName());
                    // The key text is "msgDepthOption", singular, although the constant is
                    // MSGDEPTHOPTIONS. Lookups must use the constant or that exact text.
                    ruleMap.put(MSGDEPTHOPTIONS, List.class.getSimpleName());
                    ruleMap.put(DEFAULTPAYLOAD, String.class.getSimpleName());
                    ruleMap.put(PAYLOADOPTIONS, List.class.getSimpleName());
                    ruleMap.put(DEFAULTTRPRIORITY, String.class.getSimpleName());
                    ruleMap.put(TRPRIORITYPTIONS, List.class.getSimpleName());
                    ruleMap.put(TXQINTERRUPTOPTIONS, List.class.getSimpleName());
                    ruleMap.put(TXFIFOINTERRUPTOPTIONS, List.class.getSimpleName());
                    ruleMap.put(RXFIFOINTERRUPTOPTIONS, List.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
