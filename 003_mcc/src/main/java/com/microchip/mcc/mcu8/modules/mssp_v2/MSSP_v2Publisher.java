/*
 * Publishes the MSSP module's interface to other modules. publishTopics sends three topics through
 * a publisher bound to the controller: the mode token, a clock-edge token and a map of interface
 * functions. The function map is filled lazily on the first request for the interface topic.
 * unPublishAll withdraws everything this publisher published.
 */
package com.microchip.mcc.mcu8.modules.mssp_v2;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Facilitates module interconnections by publishing module's interface.
 */
public class MSSP_v2Publisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService()
            .getProject()
            .getSubscriptionService();

    // add interface items here
    private final Map<String, String> functionMap = new HashMap<>();

    public MSSP_v2Publisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public static final String MSSP_INTERFACE_TOPIC = "MSSP/interface";
    public static final String MSSP_MODE_TOPIC = "MSSP/msspMode";
    public static final String MSSP_CLOCK_EDGE_TOPIC = "MSSP/clockEdge";

    /**
     * Publishes all topics.
     */
    public void publishTopics() {
        //add interface items here
        publisher.publish(new TokenValuePublisherData(MSSP_v2Publisher.MSSP_MODE_TOPIC, controller.getTokenManager().getCustomKeyForName("i2cMastermode")));
        // Both token topics publish the key found by name in the controller's token manager, not a
        // value read at this moment.
        publisher.publish(new TokenValuePublisherData(MSSP_v2Publisher.MSSP_CLOCK_EDGE_TOPIC, controller.getTokenManager().getCustomKeyForName("postive edge")));
        publisher.publish(new ABasePublisherData<Map<String, String>>(MSSP_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String string) {
                // The string argument is ignored. The map is filled only while it is empty, so
                // later requests return the same entries without adding them again.
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return functionMap;
            }
        });
    }

    /**
     * Unpublishes all topics.
     */
    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     *
     * @return Map of functions and their respective parameters
     */
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /**
     * Puts one "Initialize" entry into the map returned by the interface topic.
     */
    private void populateFunctions() {
        //currently added only for testing and it should be replaced with actual interface items
        functionMap.put("Initialize", "MSSP Interface Placeholder");
    }
}
