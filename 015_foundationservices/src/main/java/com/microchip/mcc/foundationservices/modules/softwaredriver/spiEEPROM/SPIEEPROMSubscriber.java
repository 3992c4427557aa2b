/*
 * Keeps the SPI function names the EEPROM driver calls. It starts from five defaults and merges in
 * names sent on "SPI/Functions" by the one publisher chosen through setPublisher. subscribeTopics
 * must run before getTopics or getFunctionMap, because both read the subscription data it creates.
 * getFunctionMap refreshes from the chosen publisher when one is set, so callers get current
 * names.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class SPIEEPROMSubscriber extends BaseSubscriber {

    /**
     * Null until a publisher is selected; while null, all updates are ignored and getFunctionMap
     * returns the defaults.
     */
    private IPublisher publisher = null;

    private final Map<String, String> spiFunctionMap = new HashMap<>(); 

    /**
     * Topics we subscribe to
     */
    public static final String MSSP_HEADER_TOPIC = "MSSP/header";
    public static final String MSSP_FUNCTIONS_TOPIC = "MSSP/MSSPFunctions";
    public static final String SPI_FUNCTIONS_TOPIC = "SPI/Functions";


    private AMapSubscriberData<String, String> spiFunctionSubscriber;


    public SPIEEPROMSubscriber(IModuleController controller) {
        super(controller);
        initData();
    }


    private void initData() {
        //Default SPI function names, overwritten by the selected publisher's functions
        spiFunctionMap.put("initHardware", "_spi_initHardware");
        spiFunctionMap.put("exchangeByte", "_spi_exchangeByte");
        spiFunctionMap.put("exchangeBlock", "_spi_exchangeBlock");
        spiFunctionMap.put("writeBlock", "_spi_writeBlock");
        spiFunctionMap.put("readBlock", "_spi_readBlock");
    }

    public void subscribeTopics() {
        // Replaces any earlier subscription object each time it runs.
        spiFunctionSubscriber = new AMapSubscriberData<String, String>(SPI_FUNCTIONS_TOPIC, String.class, String.class) {
            // The outer field is read through this method because onChanged's parameter of the
            // same name shadows it.
            private IPublisher getPublisher() {
                return publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // The identity check drops updates from other publishers of the topic. putAll
                // overwrites only the keys sent: an update holding just exchangeByte leaves the
                // other four defaults in place.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    spiFunctionMap.putAll(newValue.get());
                }
            }
        };

        subscribe(spiFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }


    /**
     * Returns a new set, so callers can change it without touching the subscription.
     */
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(spiFunctionSubscriber.getTopics());
        
        return topics;
    }

    public boolean publisherLoaded() {
        // True only when a publisher is selected and its controller reports it is loaded.
        return publisher != null && publisher.getController().isLoaded();
    }

    public Map<String, String> getFunctionMap() {
        if(publisher != null) {
            spiFunctionSubscriber.refresh(publisher);
        }
        
        return spiFunctionMap;
    }
}
