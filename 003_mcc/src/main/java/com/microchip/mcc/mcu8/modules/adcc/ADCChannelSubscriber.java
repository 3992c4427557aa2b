/*
 * Listens for a map of channel selections published under the module name plus a fixed suffix, and
 * mirrors it into an observable map that views can watch. subscribeTopics must run before
 * getTopics, which reads the subscriber data that subscribeTopics creates. getFunctionMap
 * refreshes that data when it exists and returns the same map instance on every call.
 */
package com.microchip.mcc.mcu8.modules.adcc;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public class ADCChannelSubscriber extends BaseSubscriber {

    private final IModuleController controller;
    /**
     * One instance for the life of the subscriber, so listeners attached to it stay valid across
     * updates.
     */
    private final ObservableMap<String, String> functionMap = FXCollections.observableHashMap();
    public static final String ADC_CHANNEL_TOPIC = "/adcChannelSelection";
    private AMapSubscriberData<String, String> functionSubscriber;

    /**
     * @param controller the module controller of this subscriber
     */
    public ADCChannelSubscriber(IModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public void subscribeTopics() {
        // For a module named ADCC1 the topic is ADCC1/adcChannelSelection.
        functionSubscriber = new AMapSubscriberData<String, String>(controller.getModule().getName() + ADC_CHANNEL_TOPIC, String.class, String.class) {
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Keys missing from a newer map are dropped, then the new values are merged; an
                // absent value empties the map.
                if (newValue.isPresent()) {
                    functionMap.keySet().retainAll(newValue.get().keySet());
                    functionMap.putAll(newValue.get());
                } else {
                    functionMap.clear();
                }
            }
        };
        subscribe(functionSubscriber);
    }

    @Override
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(functionSubscriber.getTopics());
        return topics;
    }
    public ObservableMap<String, String> getFunctionMap() {
        // Before subscribeTopics has run, the map is returned without a refresh.
        if (functionSubscriber != null) {
            functionSubscriber.refresh();
        }
        return functionMap;
    }

}
