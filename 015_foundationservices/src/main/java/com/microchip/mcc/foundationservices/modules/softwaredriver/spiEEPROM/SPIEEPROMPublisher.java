/*
 * Publishes a fixed set of four EEPROM function names under the "EEPROM/Functions" topic.
 * publishTopics registers a data provider. Its getData fills the map on the first request and
 * returns the same map object on every later request. unPublishAll withdraws the publication.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes the EEPROM function names.
 */
public class SPIEEPROMPublisher {
   private final BasePublisher publisher;
   ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
   private final Map<String, String> spiFunctionMap = new HashMap<>();
    public static final String EEPROMSPI_FUNCTIONS_TOPIC = "EEPROM/Functions";

    public SPIEEPROMPublisher( BaseSoftwareController controller) {
        publisher = new BasePublisher(controller);
    }

    public void publishTopics() {
        publisher.publish(new ABasePublisherData<Map<String, String>>(EEPROMSPI_FUNCTIONS_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
               // The map is filled only while it is empty, so the four entries are added once and
               // later requests reuse them.
               if (getFunctionMap().isEmpty()) {
                   populatespiEEPROMFunctions();
               }
               return getFunctionMap();
            }
        });
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Returns the internal map itself, so a caller that changes it also changes what subscribers
     * receive from getData.
     */
    public Map<String, String> getFunctionMap() {
        return spiFunctionMap;
    }

    private void populatespiEEPROMFunctions() {
        spiFunctionMap.put("WriteByte", "SPIEEPROM_WriteByte");
        spiFunctionMap.put("ReadByte", "SPIEEPROM_ReadByte");
        spiFunctionMap.put("WriteBlock", "SPIEEPROM_WriteBlock");
        spiFunctionMap.put("ReadBlock", "SPIEEPROM_ReadBlock");
    }
}
