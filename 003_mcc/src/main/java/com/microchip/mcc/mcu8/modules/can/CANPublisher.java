/*
 * Offers generated CAN driver function names to other modules under the CAN/Interface topic. The
 * name map is filled lazily on the first data request, and the same map is returned on every later
 * request. The initialize function and header names come from the controller's module name; the
 * other functions use a fixed CAN prefix. unPublishAll withdraws what publishTopics published.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class CANPublisher
{

    private final BasePublisher publisher;
    private final IModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String,String> functionMap = new HashMap<>();    
    public static final String CAN_INTERFACE_TOPIC = "CAN/Interface";    

    public CANPublisher(IModuleController controller)
    {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics()
    {
        publisher.publish(new ABasePublisherData<Map<String, String>>(CAN_INTERFACE_TOPIC)
        {         
            @Override
            public Map<String, String> getData(String topic)
            {                
                // The map is filled only once, because after that it is never empty. The returned
                // map is the live field, so callers share one instance with getFunctionMap.
                if(getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return getFunctionMap();
            }
            
        });
    }
            
    public void unPublishAll()
    {
        publisher.unpublish();
    }    
    
    public Map<String,String> getFunctionMap(){
        return functionMap;
    }
    
    private void populateFunctions()
    {
        String moduleName = "CAN";
        // For a module named "CAN1", this gives "CAN1_Initialize", and the canHeader line below
        // gives "can1.h".
        functionMap.put("initialize", controller.getModule().getName() + "_Initialize");
        functionMap.put("sleep", moduleName + "_sleep");
        functionMap.put("transmit", moduleName + "_transmit");
        functionMap.put("receive", moduleName + "_receive");
        functionMap.put("messagesInBuffer", moduleName + "_messagesInBuffer");
        functionMap.put("isBusOff", moduleName + "_isBusOff");
        functionMap.put("isRXErrorPassive", moduleName + "_isRXErrorPassive");
        functionMap.put("isTXErrorPassive", moduleName + "_isTXErrorPassive");
        functionMap.put("canHeader", controller.getModule().getName().toLowerCase() + ".h");        
        
    }    

}
