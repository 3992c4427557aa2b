/*
 * Publishes two topics for a controller. One is an interface topic whose data is a fixed map from
 * "TCPIPLiteHandler" to "TCPIPLite_handler"; the other is a module topic carrying the controller's
 * module name through a string property. publishInterface registers the interface topic with the
 * project's subscription service and then publishes a data object that returns the map.
 * publishTopics creates the name publisher that unPublishAll later removes, so publishTopics must
 * run before unPublishAll.
 */
package com.microchip.mcc.modules.mcu8.pubsubsupport;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class TCPIPLitePublisher extends BasePublisher {

    private final BaseSoftwareController controller;

    public static final String TCPIPLite_MODULE_TOPIC = "TCPIPLite/TCPIPLiteModule";
    public static final String TCPIPLite_INTERFACE_TOPIC = "TCPIPLite/TCPIPLiteInterface";

    /**
     * getData returns this same map instance to every subscriber rather than a copy.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    private final StringProperty TCPIPLiteName = new SimpleStringProperty("");
    private PropertyPublisherData<String> TCPIPLiteNamePublisher;

    public TCPIPLitePublisher(BaseSoftwareController controller) {
        super(controller);
        this.controller = controller;
        functionMap.put("TCPIPLiteHandler", "TCPIPLite_handler");
    }

    @Override
    public void publishInterface() {
        // The topic is registered with the project's subscription service before the data object
        // for it is published.
        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, TCPIPLite_INTERFACE_TOPIC);

        publish(new ABasePublisherData<Map<String, String>>(TCPIPLite_INTERFACE_TOPIC) {

            @Override
            public Map<String, String> getData(String topic) {
                return functionMap;
            }
        });
    }

    @Override
    public void publishTopics() {
        controller.getTokenManager();
        
        // The name publisher is built on the TCPIPLiteName property, so it carries whatever value
        // that property holds.
        TCPIPLiteNamePublisher = new PropertyPublisherData<>(TCPIPLite_MODULE_TOPIC, TCPIPLiteName);
        publish(TCPIPLiteNamePublisher);
        
        // The name is set after the data object is published, on the property that data object was
        // built from.
        TCPIPLiteName.set(controller.moduleName);
    }

    public boolean unPublishAll() {
        // Only the module-name topic is withdrawn; the interface topic stays published. The method
        // always returns true.
        unpublish(TCPIPLiteNamePublisher);
        
        return true;
    }
}
