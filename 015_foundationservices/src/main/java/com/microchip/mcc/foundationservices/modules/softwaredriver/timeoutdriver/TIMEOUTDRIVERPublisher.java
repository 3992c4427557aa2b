/*
 * Publishes the timeout driver's own function names on a topic that subscribers can read. The name
 * map is filled lazily the first time a subscriber asks for the topic's data, and the same map
 * object is returned each time, both to subscribers and through getFunctionMap.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.HashMap;
import java.util.Map;

public class TIMEOUTDRIVERPublisher {

    private final BasePublisher publisher;
    /**
     * Maps generic operation keys to the generated C names; it stays empty until getData first
     * runs.
     */
    private final Map<String, String> timeoutDriverFunctionMap = new HashMap<>();
    public static final String TIMEOUTDRIVER_FUNCTIONS_TOPIC = "TIMEOUTDRIVER/Functions";

    public TIMEOUTDRIVERPublisher(BaseSoftwareController controller) {
        this.publisher = new BasePublisher(controller);
    }

    public void publishTopics() {
        publisher.publish(new ABasePublisherData<Map<String, String>>(TIMEOUTDRIVER_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // The emptiness check fills the map only once; later calls return it unchanged.
                if (getFunctionMap().isEmpty()) {
                    populateTIMEOUTDRIVERFunctions();
                }
                return getFunctionMap();
            }
        });
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Returns the live map, so callers see later population and any changes made by others.
     */
    public Map<String, String> getFunctionMap() {
        return timeoutDriverFunctionMap;
    }

    private void populateTIMEOUTDRIVERFunctions() {
        timeoutDriverFunctionMap.put("initialize", "timeout_initialize");
        timeoutDriverFunctionMap.put("create", "timeout_create");
        timeoutDriverFunctionMap.put("delete", "timeout_delete");
        timeoutDriverFunctionMap.put("flushAll", "timeout_flushAll");
        timeoutDriverFunctionMap.put("isr", "timeout_isr");
        timeoutDriverFunctionMap.put("startTimer", "timeout_startTimer");
        timeoutDriverFunctionMap.put("stopTimer", "timeout_stopTimer");
        // Besides function names, the map carries the header file name under timeoutdriverheader.
        timeoutDriverFunctionMap.put("timeoutdriverheader", "timeout.h");

    }
}
