/*
 * Publishes the ADC driver's interface: a string map naming the header file and the conversion
 * function for this module instance. publishTopics registers this publisher on the click-submodule
 * topic through the project subscription service. It then fills the map and publishes it under
 * ADC_INTERFACE_TOPIC, refilling it on request if it is empty.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class ADCPublisher extends BasePublisher {

    ISubscriptionService subscription;
    private final IModuleController controller;
    private final Map<String, String> functionMap = new HashMap<>();

    /**
     * Both topics are fixed strings, e.g. "ADCSIMPLE/interface", and are not prefixed by the
     * module name, unlike the subscriber's topic.
     */
    public static final String ADC_INTERFACE_TOPIC = "ADCSIMPLE" + "/interface";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE" + "/adc";

    public ADCPublisher(IModuleController controller) {
        super(controller);
        // Taken from the project that is current at construction.
        subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        this.controller = controller;
    }

    @Override
    public void publishTopics() {

        subscription.publish(this, CLICK_SUBMODULE_TOPIC);
        populateFunctions();
        publish(new ABasePublisherData<Map<String, String>>(ADC_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String instance) {
                // Nothing in this class removes entries, so the map is empty here only if a holder
                // of the map returned by getFunctionMap cleared it.
                if (ADCPublisher.this.getFunctionMap().isEmpty()) {
                    populateFunctions();
                }
                return getFunctionMap();
            }
        });
    }

    public void unPublishAll() {
        unpublish();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    private void populateFunctions() {
        String adcName = controller.getModule().getName();
        // E.g. module "ADC1" gives "adc1.h" and "ADC1_GetConversion". Repeated calls overwrite the
        // same two keys.
        functionMap.put("adcheader", controller.getModule().getName().toLowerCase()+".h");
        functionMap.put("getConversion", adcName + "_GetConversion");
    }
}
