/*
 * Listens on a per-module topic, the owning module's name followed by a fixed suffix, and keeps an
 * observable string map equal to the last published map. It matches ADC3ChannelSelectionListener
 * in shape, but it replaces the contents instead of merging them, so stale channels drop out of
 * views bound to the map. subscribeTopics has to run first, because it creates the subscriber data
 * that getTopics reads and getFunctionMap refreshes.
 */
package com.microchip.mcc.mcu8.modules.adc3.channel;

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

public class ADC3ChannelSubscriber extends BaseSubscriber {

    private final IModuleController controller;
    private final ObservableMap<String, String> functionMap = FXCollections.observableHashMap();

    public static final String ADC_CHANNEL_TOPIC = "/adcChannelSelection";
    private AMapSubscriberData<String, String> functionSubscriber;

    public ADC3ChannelSubscriber(IModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public void subscribeTopics() {
        functionSubscriber = new AMapSubscriberData<String, String>(
                controller.getModule().getName() +
                        ADC_CHANNEL_TOPIC,
                String.class,
                String.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic,
                    Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // Keys missing from the new value are dropped, then putAll merges the new
                // entries. An empty value clears everything.
                if (newValue.isPresent()) {
                    // Pruning through the key set view changes the observable map in place, so
                    // bound views get per-key removals instead of a full clear and refill.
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
        Set<String> topicSet = new HashSet<String>();
        // Throws NullPointerException if subscribeTopics has not run yet.
        topicSet.addAll(this.functionSubscriber.getTopics());
        return topicSet;
    }

    public ObservableMap<String, String> getFunctionMap() {
        // The field is still null before subscribeTopics; in that case the current map is returned
        // without a refresh.
        if (functionSubscriber != null) {
            functionSubscriber.refresh();
        }
        return functionMap;
    }
}
