/*
 * Advertises this UART driver to other modules over the project's publish/subscribe service.
 * publishTopics registers the publisher under the click-submodule topic, fills the function map,
 * then publishes that map on the EUSART interface topic. Subscribers read the map through getData,
 * which refills it if it has been emptied. unPublishAll withdraws what was published through the
 * same BasePublisher.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class UARTPublisher {
    
    private final BasePublisher publisher;
    
    private final BaseSoftwareController controller;
    /**
     * Resolved once, when the object is constructed, rather than on each publish.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    
    private final Map<String, String> functionMap = new HashMap<>();
    
    public static final String EUSART_INTERFACE_TOPIC = "GENERICEUSART/interface";  
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/eusart";
    
    public UARTPublisher( BaseSoftwareController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }
    
    public void publishTopics() {
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
        populateFunctions();
        publisher.publish(new ABasePublisherData<Map<String, String>>(EUSART_INTERFACE_TOPIC) {

            @Override
            public Map<String, String> getData(String topic) {
                // Refilling on empty means subscribers still get a complete map if the map
                // returned by getFunctionMap was cleared.
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return getFunctionMap();
            }
        });
    }
    
    public void unPublishAll() {
        publisher.unpublish();
    }
    
    /**
     * Returns the live map, not a copy, so a caller's changes show up in what subscribers receive.
     */
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }
    
    private void populateFunctions() {
        // The header name is the module name in lower case, so a module named UART1 gives uart1.h.
        // getModule must return a module by the time this runs.
        functionMap.put("uartheader", controller.getModule().getName().toLowerCase() + ".h");//Header file
        functionMap.put("headerdirectory", "drivers");   
        functionMap.put("functionName", "uart");
    }
    
}
