/*
 * Publishes SPI driver details over the project's pub/sub service for other modules to read. Two
 * topics carry data: a map from generic operation names to this instance's function and header
 * names, and the controller's SPI configuration map. publishTopics has to run first, because it
 * creates the configuration publisher that refreshConfigurations notifies; until then a refresh
 * does nothing. The function map is filled lazily on the first data request and again at the end
 * of publishTopics. Refilling writes the same keys, so entries follow the current instance.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * SPI Publisher
 *
 */
public class SPIPublisher {

    private final BasePublisher publisher;
    private final SPIController controller;
    /**
     * Resolved once, when the object is constructed, from the current project's subscription
     * service.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String, String> spiFunctionMap = new HashMap<String, String>();
    public static final String SPI_CLOCK_MODE_TOPIC = "SPI/clockMode";
    public static final String SPI_BAUD_RATE_TOPIC = "SPI/baudRate";
    public static final String SPI_FUNCTIONS_TOPIC = "SPI/Functions";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/mssp";
    public static final String SPI_CONFIG_TOPIC = "SPI/configurations";
    /**
     * Stays null until publishTopics runs, which is why refreshConfigurations checks it.
     */
    private ABasePublisherData<Map<String, Map<String, String>>> spiConfigPublisher;

    public SPIPublisher(SPIController controller) {
        super();
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        // submodule publication
        subscription.publish(publisher, CLICK_SUBMODULE_TOPIC);

        // SPI Function publication
        publisher.publish(new ABasePublisherData<Map<String, String>>(SPI_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {

                // Fills the map on demand if a subscriber asks before publishTopics has populated
                // it.
                if (spiFunctionMap.isEmpty()) {
                    populateSPIFunctions();
                }
                return spiFunctionMap;
            }
        });

        //SPI Configurations publication
        spiConfigPublisher = new ABasePublisherData<Map<String, Map<String, String>>>(SPI_CONFIG_TOPIC) {
            @Override
            public Map<String, Map<String, String>> getData(String topic) {
                // Reads the controller on every request, so subscribers always get the current
                // configurations rather than a snapshot.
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
     * Refresh the maps when a pin configuration map changes.
     */
    public void refreshConfigurations() {
        // Skips the notification when topics were never published.
        if (spiConfigPublisher != null) {
            spiConfigPublisher.notifyChanged();
        }
    }

    public Map<String, String> getFunctionMap() {

        // Returns a copy, so callers cannot alter the published map.
        Map<String, String> functionMap = new HashMap<String, String>();
        functionMap.putAll(spiFunctionMap);
        return functionMap;
    }

    private void populateSPIFunctions() {

        String spiInstance = controller.getInstance();
        String spiName = "spi"+spiInstance;

        // With instance "2", spiClose maps to spi2_close. The three init keys below all point at
        // the same spi2_open function.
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
        spiFunctionMap.put("spiHeaderDirectory", "");
        spiFunctionMap.put("spiTypesHeader", spiName + "_types.h");
        spiFunctionMap.put("spiHeader", spiName + "_driver.h");
        spiFunctionMap.put("setSpiISR", spiName + "_setSpiISR");
        spiFunctionMap.put("spiISR", spiName + "_isr");
    }
}
