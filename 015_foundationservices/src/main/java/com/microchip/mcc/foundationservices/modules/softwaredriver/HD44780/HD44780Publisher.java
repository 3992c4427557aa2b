package com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes the HD44780 function names.
 */
public class HD44780Publisher {

    private final BasePublisher publisher;
    private final BaseSoftwareController controller;

    // subscription service of the current project
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String, String> hd44780FunctionMap = new HashMap<>();

    /**
     * Subscribers find the LCD functions by this topic string alone.
     */
    public static final String HD44780_FUNCTIONS_TOPIC = "LCD/Functions";

    public HD44780Publisher(BaseSoftwareController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    /**
     * Set up publisher object and publish topics.
     */
    public void publishTopics() {

        // Publish the function map on request
        publisher.publish(new ABasePublisherData<Map<String, String>>(HD44780_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // Filled lazily on the first request. The map is never cleared, so later requests
                // return the names built from the module name at that time.
                if (getFunctionMap().isEmpty()) {
                    // the map has not been populated, populate it.
                    populateHD44780Functions();
                }
                return getFunctionMap();
            }
        });
    }

    /**
     * Withdraws every topic this publisher published.
     */
    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Obtain the map object of functions registered.
     *
     * @return the Map of function Strings
     */
    public Map<String, String> getFunctionMap() {
        return hd44780FunctionMap;
    }

    /**
     * Populate the HD44780 function map with names derived from the module name.
     */
    private void populateHD44780Functions() {

        // Make sure the names match the generated functions
        // which will be published by this module
        String lcdName = controller.moduleName;

        // With module name "HD44780" this gives "HD44780_Init"; the header entry gives
        // "lcdm_hd44780.h", lower-cased. These must match the generated C names.
        hd44780FunctionMap.put("Init", lcdName + "_Init");
        hd44780FunctionMap.put("goto", lcdName + "_goto");
        hd44780FunctionMap.put("putchar", lcdName + "_putchar");
        hd44780FunctionMap.put("putstr", lcdName + "_putstr");
        hd44780FunctionMap.put("putcmd", lcdName + "_putcmd");
        hd44780FunctionMap.put("header", "lcdm_" + lcdName.toLowerCase() + ".h");
    }
}
