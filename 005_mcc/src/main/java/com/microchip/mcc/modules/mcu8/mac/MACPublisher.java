/*
 * Publishes the MAC module's data on two topics. The interface topic carries a fixed map from
 * function key to function name, and the module topic carries the controller's module name through
 * a string property. publishInterface registers this publisher with the project's subscription
 * service and then publishes the map. publishTopics wraps the property in publisher data,
 * publishes it and then sets the name. unPublishAll removes only the module-name data, so it
 * expects publishTopics to have run and set that field.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class MACPublisher extends BasePublisher  {
    private final BaseSoftwareController controller;

    public static final String MAC_MODULE_TOPIC     = "ETHERNET/macModule";
    public static final String MAC_INTERFACE_TOPIC  = "ETHERNET/MAC/interface";

    private final Map<String, String> functionMap = new HashMap<String, String>();
    
    private final StringProperty macName = new SimpleStringProperty("");

    private PropertyPublisherData<String> macNamePublisher;


    public MACPublisher(BaseSoftwareController controller) {
        super(controller);
        this.controller = controller;

        // The map holds the single entry "macHandler" to "mac_handler". getData hands back this
        // same map object on every call.
        functionMap.put("macHandler", "mac_handler");
    }



    public void publishInterface() {
        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, MAC_INTERFACE_TOPIC);

        this.publish(new ABasePublisherData<Map<String, String>>(MAC_INTERFACE_TOPIC) {

            @Override
            public Map<String, String> getData(String topic) {
                return functionMap;
            }
        });

    }

    public void publishTopics() {
        controller.getTokenManager();

        // The property is wrapped rather than copied, so later calls to macName.set go through
        // this publisher data.
        macNamePublisher = new PropertyPublisherData(MAC_MODULE_TOPIC, macName);
        this.publish(macNamePublisher);
        // The property starts as an empty string and gets the module name only after the data is
        // published.
        macName.set(controller.moduleName);
    }

    public boolean unPublishAll() {
        unpublish(macNamePublisher);
        return true;
    }
}
