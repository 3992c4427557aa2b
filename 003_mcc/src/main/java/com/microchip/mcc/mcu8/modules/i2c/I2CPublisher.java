/*
 * Publishes two MSSP topics for a module controller. The mode topic carries the custom token key
 * i2cMastermode, and the interface topic supplies a map of function names that is built on first
 * request. unPublishAll withdraws the publications through the same BasePublisher instance.
 */
package com.microchip.mcc.mcu8.modules.i2c;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class I2CPublisher {
    
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription;
    private final Map<String, String> functionMap = new HashMap<>();
    
    public static final String MSSP_INTERFACE_TOPIC = "MSSP/interface";
    public static final String MSSP_MODE_TOPIC = "MSSP/msspMode";
    public static final String MSSP_CLOCK_EDGE_TOPIC = "MSSP/clockEdge";

    public I2CPublisher(DefaultModuleController controller)
    {
        subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }
    
    public void publishTopics()
    {
        publisher.publish(new TokenValuePublisherData(MSSP_MODE_TOPIC, controller.getTokenManager().getCustomKeyForName("i2cMastermode")));
        
        // The anonymous data object fills functionMap lazily, the first time it finds the map
        // empty, and then returns the same live map for any topic argument.
        publisher.publish(new ABasePublisherData<Map<String,String>>(MSSP_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {

                if (getFunctionMap().isEmpty()) 
                {
                    populateFunctions();
                }
                return functionMap;
            }
        });
    }
    
    public void unPublishAll() 
    {
        publisher.unpublish();
    }   
    
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    private void populateFunctions()
    {
        // Adds one entry, so after the first request the map stays non-empty unless a caller
        // clears it through getFunctionMap.
        functionMap.put("Initialize", "MSSP Interface Placeholder");
    }

}
