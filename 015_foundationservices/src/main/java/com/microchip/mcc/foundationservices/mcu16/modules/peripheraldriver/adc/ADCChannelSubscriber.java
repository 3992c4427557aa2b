/*
 * Keeps a local observable copy of the string map published on the module's "<module
 * name>/adcChannelSelection" topic. subscribeTopics builds the subscription, whose change callback
 * mirrors each new map into functionMap or clears it when the data goes away. getTopics needs that
 * call to have run first. Listeners on the returned ObservableMap see per-key changes rather than
 * one replacement of the whole map.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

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

    /**
     * Handed out by reference and updated in place, so listeners stay attached across updates.
     */
    private final ObservableMap<String, String> functionMap = FXCollections
            .observableHashMap();
    private final IModuleController controller;
    public static final String ADC_CHANNEL_TOPIC = "/adcChannelSelection";
    private AMapSubscriberData<String, String> functionSubscriber;

    public ADCChannelSubscriber(IModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public void subscribeTopics() {
        // Topic is the module name followed by ADC_CHANNEL_TOPIC, e.g. "ADC1/adcChannelSelection".
        functionSubscriber = new AMapSubscriberData<String, String>(
                controller.getModule().getName() + ADC_CHANNEL_TOPIC,
                String.class, String.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic,
                    Optional<Map<String, String>> oldData,
                    Optional<Map<String, String>> newData) {
                if (newData.isPresent()) {
                    // Keys missing from the new data are dropped, then putAll merges the rest.
                    functionMap.keySet().retainAll(newData.get().keySet());
                    functionMap.putAll(newData.get());
                } else {
                    // Topic was removed, clear all values
                    functionMap.clear();
                }
            }
        };
        subscribe(functionSubscriber);
    }

    @Override
    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        // functionSubscriber is null until subscribeTopics runs, so calling this earlier throws
        // NullPointerException.
        topics.addAll(functionSubscriber.getTopics());
        return topics;
    }

    public ObservableMap<String, String> getFunctionMap() {
        if (functionSubscriber != null) {
            // Asks the subscription to refresh before returning the map. Before subscribeTopics
            // has run, the map is returned as is and may be empty.
            functionSubscriber.refresh();
        }
        return functionMap;
    }
}
