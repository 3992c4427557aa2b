/*
 * Publishes SPI information for other modules through a BasePublisher tied to the controller. It
 * announces the click-submodule topic through the project's subscription service. It also offers a
 * map from generic driver function names to this instance's names, and the controller's current
 * configuration map. refreshConfigurations has an effect only after publishTopics has run, because
 * that is where spiConfigPublisher is created. The function map is filled at the end of
 * publishTopics and again on demand if it is still empty when requested.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class SPIPublisher {
    private final BasePublisher publisher;
    private final SPIController controller;
    /**
     * Resolved at field initialization, so a project must already be open in the project service
     * when a publisher is constructed.
     */
    ISubscriptionService  subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String,String> spiFunctionMap = new HashMap<>();
    public static final String SPI_CLOCK_MODE_TOPIC = "SPI/clockMode";
    public static final String SPI_BAUD_RATE_TOPIC = "SPI/baudRate";
    public static final String SPI_FUNCTIONS_TOPIC = "SPI/Functions";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/mssp";
    public static final String SPI_CONFIG_TOPIC = "SPI/configurations";
    private ABasePublisherData<Map<String, Map<String, String>>> spiConfigPublisher;

    public SPIPublisher(SPIController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);
        publisher.publish(new ABasePublisherData<Map<String,String>>(SPI_FUNCTIONS_TOPIC) {
            @Override
            public Map<String,String> getData(String topic) {
                // Lazy fill for requests that arrive before the eager fill at the end of
                // publishTopics. Refilling only overwrites keys with the same values, so repeats
                // are harmless.
                if (spiFunctionMap.isEmpty()) {
                    populateSPIFunctions();
                }
                return spiFunctionMap;
            }
        });

        // Kept in a field so refreshConfigurations can notify subscribers. The data is read from
        // the controller on every request, so each request returns its current configurations.
        spiConfigPublisher = new ABasePublisherData<Map<String,Map<String,String>>>(SPI_CONFIG_TOPIC) {
            @Override
            public Map<String,Map<String,String>> getData(String topic) {
                return controller.getSpiConfigurations();
            }
        };
        publisher.publish(spiConfigPublisher);
        populateSPIFunctions();
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Does nothing before publishTopics.
     */
    public void refreshConfigurations() {
        if (spiConfigPublisher != null) {
            spiConfigPublisher.notifyChanged();
        }
    }

    public Map<String,String> getFunctionMap() {
        // Returns a copy, so callers cannot alter the published map. It is empty if the map has
        // not been filled yet.
        Map<String,String> functionMap = new HashMap<>();
        functionMap.putAll(spiFunctionMap);
        return functionMap;
    }

    /**
     * Example for instance "2": spiOpen and all three init keys map to spi2_open, spiHeader to
     * spi2_driver.h, and spiTypesHeader to spi2_types.h. spiHeaderDirectory is always empty.
     */
    private void populateSPIFunctions() {
        String spiInstance = controller.getInstance();
        String spiName = "spi" + spiInstance;
        spiFunctionMap.put("spiClose", spiName + "_close");
        spiFunctionMap.put("spiOpen", spiName + "_open");
        spiFunctionMap.put("initHardware", spiName + "_open");
        spiFunctionMap.put("initSpiMasterHardware", spiName + "_open");
        spiFunctionMap.put("initSpiSlaveHardware", spiName + "_open");
        spiFunctionMap.put("exchangeByte", spiName + "_exchangeByte");
        spiFunctionMap.put("exchangeBlock", spiName + "_exchangeBlock");
        spiFunctionMap.put("writeBlock", spiName + "_writeBlock");
        spiFunctionMap.put("readBlock", spiName + "_readBlock");
        spiFunctionMap.put("writeByte", spiName + "_writeByte");
        spiFunctionMap.put("readByte", spiName + "_readByte");
        spiFunctionMap.put("spiHeaderDirectory","");
        spiFunctionMap.put("spiTypesHeader",spiName + "_types.h");
        spiFunctionMap.put("spiHeader",spiName + "_driver.h");
        spiFunctionMap.put("setSpiISR", spiName + "_setSpiISR");
        spiFunctionMap.put("spiISR", spiName + "_isr");
    }
}
