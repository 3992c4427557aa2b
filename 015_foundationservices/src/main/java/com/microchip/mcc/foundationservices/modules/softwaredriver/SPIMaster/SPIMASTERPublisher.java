/*
 * Advertises this driver on two topics. It registers on the click submodule topic through the
 * project subscription service. It also publishes a fixed map naming the header directory, header,
 * open function and function name. publishTopics fills that map once, and the data callback fills
 * it again if it is empty when a subscriber reads it.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class SPIMASTERPublisher
{
    private final BasePublisher publisher;
    private final BaseSoftwareController controller;
    /**
     * Resolved from the current project when this object is created.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    private final Map<String, String> functionMap = new HashMap<String, String>();

    /**
     * Topic under which the function map is published.
     */
    public static final String SPIMASTER_FUNCTIONS_TOPIC = "SPIMASTER/interfaceV2";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/spi";

    public SPIMASTERPublisher(BaseSoftwareController controller)
    {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics()
    {
        // click module publish

        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);

        populateFunctions();
        // publish the functions
        publisher.publish(new ABasePublisherData<Map<String, String>>(SPIMASTER_FUNCTIONS_TOPIC)
        {
            @Override
            public Map<String, String> getData(String topic)
            {
                // Refills only when the map is empty, so a map cleared through getFunctionMap is
                // restored on the next read.
                if (getFunctionMap().isEmpty())
                {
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

    /**
     * Returns the live map rather than a copy, so changes made by a caller are what subscribers
     * receive.
     */
    public Map<String, String> getFunctionMap()
    {
        return functionMap;
    }

    private void populateFunctions()
    {
        functionMap.put("spiHeaderDirectory", "drivers");
        functionMap.put("spiHeader", "spi_master.h");
        functionMap.put("spiOpen", "spi_master_open");
        functionMap.put("functionName", "spiMaster");
    }
}
