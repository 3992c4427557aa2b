package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * This module is used to publish details of the SPI peripheral and allows other modules
 * to access the SPI methods.
 */
@SuppressWarnings("WeakerAccess")
public class SPIPublisher {

    private final BasePublisher publisher;
    private final SPIControllerPPS controller;
    /**
     * Looked up once from the current project when the publisher is constructed, not at publish
     * time.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String,String> spiFunctionMap = new HashMap<>();

    public static final String SPI_CLOCK_MODE_TOPIC = "SPI/clockMode";

    public static final String SPI_BAUD_RATE_TOPIC = "SPI/baudRate";

    public static final String SPI_FUNCTIONS_TOPIC = "SPI/Functions";

    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/mssp";
    
    public static final String SPI_CONFIG_TOPIC = "SPI/configurations"; 

    private ABasePublisherData<Map<String, Map<String, String>>> spiConfigPublisher;
            
    public SPIPublisher(SPIControllerPPS controller){
        publisher = new BasePublisher(controller);
        this.controller = controller;

    }

    /**
     * This method initiates the publish process, publishing the SPI function
     * names and the SPI configurations.
     */
    public void publishTopics(){
        // Registers this publisher under the click submodule topic through the project's
        // subscription service, separately from the two topics published below.
        subscription.publish(publisher,CLICK_SUBMODULE_TOPIC);
        
        publisher.publish(new ABasePublisherData<Map<String,String>>(SPI_FUNCTIONS_TOPIC) {
            @Override
            public Map<String,String> getData(String topic) {
                // Fills the map on first request, so a subscriber that reads during publishing
                // still gets function names before the call at the end of publishTopics.
                if(spiFunctionMap.isEmpty())
                    populateSPIFunctions();
                return spiFunctionMap;
            }
        });
       
        spiConfigPublisher = new ABasePublisherData<Map<String, Map<String, String>>>(SPI_CONFIG_TOPIC) {
            @Override
            public Map<String, Map<String, String>> getData(String topic) {
                return controller.getSpiConfigurations();
            }
        };
        publisher.publish(spiConfigPublisher);

        // Runs even if getData already filled the map; the same keys are rewritten with the same
        // values, so repeating it is harmless.
        populateSPIFunctions();        
    }
    
    public void refreshConfigurations(){
        // Before publishTopics has run there is no configuration publisher, so this call does
        // nothing.
        if(spiConfigPublisher != null){
            spiConfigPublisher.notifyChanged();
        }
    }

    /**
     * This method un-publishes all the topics
     */
    public void unPublishAll(){
        publisher.unpublish();
    }
    
    
    /**
     * This method copies all function names into a new map.
     * @return - Returns the new function map based on the instance of the module.
     */
    public Map<String, String> getFunctionMap(){
        // A copy is returned so callers cannot change the published map; it is empty until
        // populateSPIFunctions has run.
        Map<String, String> functionMap = new HashMap<>();
        functionMap.putAll(spiFunctionMap);
        return functionMap;
    }

    
    /**
     * This method populates the spiFunctionMap with function name 
     * and assigns the function along with the specified peripheral instance.
     */
    private void populateSPIFunctions(){

        String spiInstance = controller.getInstance();

        // For instance "1" the prefix is "spi1", giving names such as "spi1_close" and
        // "spi1_driver.h".
        String spiName = "spi" + spiInstance;

        spiFunctionMap.put("spiClose", spiName + "_close");
        spiFunctionMap.put("spiOpen", spiName + "_open");
        // This key and the two initialisation keys below map to the same open function as spiOpen.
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
