/*
 * Subscribes to a topic formed from the owning module's name plus a fixed suffix and mirrors the
 * published string map into an observable map for UI bindings. An update only adds or overwrites
 * entries; the map is cleared only when the published value is absent. subscribeTopics has to run
 * before getTopics or getFunctionMap can use the subscriber data.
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

public class ADC3ChannelSelectionListener extends BaseSubscriber {

    private final IModuleController controller;
    private final ObservableMap<String, String> functionMap = FXCollections.observableHashMap();

    public static final String ADC_CHANNEL_TOPIC = "/adcChannelSelection";
    private AMapSubscriberData<String, String> functionSubscriber;

    public ADC3ChannelSelectionListener(IModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public void subscribeTopics() {
        // The topic is per module: a module named ADC3 would listen on ADC3/adcChannelSelection.
        functionSubscriber = new AMapSubscriberData<String, String>(
                controller.getModule().getName() +
                        ADC_CHANNEL_TOPIC,
                String.class,
                String.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic,
                    Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                if (newValue.isPresent()) {
                    // putAll merges, so keys missing from the new map are kept, unlike
                    // ADC3ChannelSubscriber, which drops them.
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
        // Throws NullPointerException if subscribeTopics has not yet assigned functionSubscriber.
        topicSet.addAll(this.functionSubscriber.getTopics());
        return topicSet;
    }

    public ObservableMap<String, String> getFunctionMap() {
        // Before subscribeTopics the field is null and the map is returned without asking the
        // subscriber to refresh.
        if (functionSubscriber != null) {
            functionSubscriber.refresh();
        }
        return functionMap;
    }
}
