/*
 * Collects the function map that one chosen publisher sends on the SPI master interface topic.
 * subscribeTopics must run before getTopics or getFunctionMap, because both use the subscriber
 * data it creates. setPublisher picks whose updates count, and updates from any other publisher
 * are ignored. Present maps are merged in with putAll, so entries add up or overwrite and are
 * never removed here.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Subscribes to the SPI master interface topic and collects the published function map.
 */
public class MACSPIMasterSubscriber extends BaseSubscriber {

    /**
     * Stays null until setPublisher is called. While it is null, onChanged ignores every update
     * and publisherLoaded returns false.
     */
    private IPublisher  publisher = null;
    
    private final Map<String, String> functionMap = new HashMap<String, String>();

    private AMapSubscriberData<String, String> spiMasterFunctionSubscriber;
    
    public static final String SPIMASTER_INTERFACE_TOPIC = "SPIMASTER/interface";



    public MACSPIMasterSubscriber(IModuleController controller) {
        super(controller);
    }

    public void subscribeTopics() {
        spiMasterFunctionSubscriber = new AMapSubscriberData<String, String>(
                SPIMASTER_INTERFACE_TOPIC, String.class, String.class) {

            // Reads the outer field at call time, so a later setPublisher takes effect without
            // subscribing again.
            private IPublisher getPublisher() {
                return MACSPIMasterSubscriber.this.publisher;
            }
            
            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue,
                    Optional<Map<String, String>> newValue) {
                // Publishers are compared by reference. An empty newValue leaves the collected map
                // as it was.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    MACSPIMasterSubscriber.this.functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(spiMasterFunctionSubscriber);
    }


    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }
    public Set<String> getTopics() {
        // Builds a new set on each call, filled with the topics of the SPI master subscriber data.
        Set<String> topics = new HashSet<>();
        topics.addAll(spiMasterFunctionSubscriber.getTopics());

        return topics;
    }

    @Override
    public boolean publisherLoaded() {
        return (publisher != null && publisher.getController().isLoaded());
    }

    public Map<String, String> getFunctionMap() {
        // When a publisher is chosen, this asks it for its current value before returning. Any
        // value that arrives is merged through onChanged.
        if(publisher != null ) {
                spiMasterFunctionSubscriber.refresh(publisher);            
        }
        return functionMap;
    }

    
  
}
