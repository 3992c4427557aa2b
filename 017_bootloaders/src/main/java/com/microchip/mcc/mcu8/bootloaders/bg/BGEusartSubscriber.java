/*
 * Collects the function map that one chosen publisher sends on the EUSART interface topic.
 * setPublisher picks that publisher. subscribeTopics must run before getTopics or getFunctionMap,
 * because both use the subscriber data it creates. The onChanged callback merges updates into
 * functionMap only when they come from the selected publisher. getFunctionMap asks that publisher
 * for a refresh before it returns the map it has built up.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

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
 * Initializes and subscribes to the EUSART interface topic
 *
 */

public class BGEusartSubscriber extends BaseSubscriber {
    
    private IPublisher publisher = null;
	/**
	 * Holds entries from every accepted update. The code here only calls putAll on it, so a key
	 * stays until a later update overwrites it.
	 */
	private final Map<String, String> functionMap = new HashMap<>();
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/interfaceV2";
    private AMapSubscriberData<String, String> EusartFunctionSubscriber;
    
    public BGEusartSubscriber(IModuleController controller) {
        super(controller);
    }
    
    
    @Override
    public void subscribeTopics() {
        // subscribe to the EUSART messages
        EusartFunctionSubscriber = new AMapSubscriberData<String, String>(EUSART_INTERFACE_TOPIC, String.class, String.class) {
            private IPublisher getPublisher() {
                return BGEusartSubscriber.this.publisher;
            }
            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // The identity check drops messages from any other EUSART publisher. While no
                // publisher is set, the stored publisher is null, so nothing is merged.
                if (newValue.isPresent() && getPublisher() == publisher) {
					functionMap.putAll(newValue.get());
                }
            }
        };
        subscribe(EusartFunctionSubscriber);
    }
    

    @Override
    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }
        
    @Override
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(EusartFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // Returns true only when a publisher is set and that publisher's controller reports it is
        // loaded.
        return (this.publisher != null && this.publisher.getController().isLoaded());
    }
    
    public Map<String, String> getFunctionMap() {
		if (publisher != null) {
			// Asks the selected publisher for its current value before the map is returned. With
			// no publisher set, the map is returned as it was last filled.
			EusartFunctionSubscriber.refresh(publisher);
		}
        return this.functionMap;
    }  
}
