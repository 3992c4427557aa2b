/*
 * Publishes a software UART's settings to other modules through the publish/subscribe service: a
 * baud-rate token value and a map from generic UART function names to generated names.
 * publishTopics registers both topics on one BasePublisher built from the controller, and
 * unPublishAll withdraws them. The function map is filled only on the first request for the
 * interface topic, so the module name it uses is the one current at that moment rather than at
 * construction.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class SWUARTPublisher {
    private final BasePublisher publisher;
    private final BaseSoftwareController controller;
     ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    /**
     * Shared by the published interface data and getFunctionMap; it stays empty until the first
     * interface request, and nothing here clears it, so a later module rename is not reflected.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String BAUDRATE_TOPIC = "EUSART/baudrate";
    public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/interface";
    private String eusartName;

    public SWUARTPublisher(BaseSoftwareController controller) {
        this.controller = controller;
        this.publisher = new BasePublisher(controller);
    }

    public void publishTopics() {
        // The baud-rate topic carries the custom token key registered under the name "baudRate",
        // the same name the viewer's baud-rate combo box uses.
        publisher.publish(new TokenValuePublisherData(BAUDRATE_TOPIC, controller.getTokenManager().getCustomKeyForName("baudRate")));
        publisher.publish(new ABasePublisherData<Map<String, String>>(EUSART_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // fill the function map lazily on first request
                if (SWUARTPublisher.this.getFunctionMap().isEmpty()) {
                    SWUARTPublisher.this.populateFunctions();
                }
                return SWUARTPublisher.this.getFunctionMap();
            }
        });
    }
    
    public void unPublishAll(){
        publisher.unpublish();
    }
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }
    
    private void populateFunctions() {
        eusartName = controller.getModule().getName().toUpperCase();

        // Driver functions take the upper-cased module name as prefix, e.g. a module named swuart1
        // yields SWUART1_Read.
        functionMap.put("Initialize", eusartName + "_Initialize");
        functionMap.put("DataReady", eusartName + "_DataReady");
        functionMap.put("Read", eusartName + "_Read");
        functionMap.put("Write", eusartName + "_Write");

        // Flag entries map to fixed names that are the same for every module instance.
        functionMap.put("TXIE", "SW_TXIE");
        functionMap.put("RCIE", "SW_RCIE");
        functionMap.put("TRMT", "serialFlag.SW_TRMT");        
        functionMap.put("CREN", "SW_CREN");
        functionMap.put("SENDB", "serialFlag.SW_SENDB");        
        functionMap.put("FERR", "serialFlag.SW_FERR");
        // The header name uses the lower-cased module name, e.g. SWUART1 gives swuart1.h.
        functionMap.put("uartheader", controller.getModule().getName().toLowerCase() + ".h");
    }
}
