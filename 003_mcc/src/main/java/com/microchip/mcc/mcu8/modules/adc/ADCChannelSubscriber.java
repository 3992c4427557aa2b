/*
 * Mirrors the map of PPS channel selections published for this ADC into a local observable map
 * that the UI can watch. subscribeTopics() must run first: it creates the map subscriber whose
 * onChanged callback keeps functionMap in step. getTopics() reads that subscriber and
 * getFunctionMap() refreshes it. The same ObservableMap instance is returned for the life of the
 * object.
 */
package com.microchip.mcc.mcu8.modules.adc;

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

/**
 * Encapsulates the subscriptions of ADC UI to PPS Function Channel selections
 * pins used by ADC
 *
 */
public class ADCChannelSubscriber extends BaseSubscriber {

    private final IModuleController controller;
    /**
     * This map is updated in place and never replaced, so listeners attached once see every later
     * change as per-key events.
     */
    private final ObservableMap<String, String> functionMap = FXCollections.observableHashMap();
    /**
     * Gets a module name prepended, so a module named "ADC1" listens on
     * "ADC1/adcChannelSelection".
     */
    public static final String ADC_CHANNEL_TOPIC = "/adcChannelSelection";
    private AMapSubscriberData<String, String> functionSubscriber;

    public ADCChannelSubscriber(IModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    public void subscribeTopics() {

        // The subscriber is stored in a field because getTopics() and getFunctionMap() both use it
        // after this call.
        functionSubscriber = new AMapSubscriberData<String, String>(
                controller.getModule().getName() + ADC_CHANNEL_TOPIC,
                String.class, String.class) {
            @Override
            public void onChanged(IPublisher ip, String string, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                if (newValue.isPresent()) {
                    // Keys missing from a new map are dropped, then putAll merges the rest. The map
                    // is emptied when the value is absent.
                    functionMap.keySet().retainAll(newValue.get().keySet());
                    functionMap.putAll(newValue.get());
                } else {
                    functionMap.clear();
                }

            }
        };
        this.subscribe(functionSubscriber);
    }

    @Override
    public Set<String> getTopics() {
        // Copies the subscriber's topics into a new set, so callers can change the result without
        // affecting the subscriber. This method needs subscribeTopics() to have run first.
        Set<String> topics = new HashSet<>();
        topics.addAll(functionSubscriber.getTopics());
        return topics;
    }

    public ObservableMap<String, String> getFunctionMap() {
        if (functionSubscriber != null) {
            // Before subscription the refresh is skipped and the map is returned as it stands,
            // which is empty.
            functionSubscriber.refresh();
        }
        return functionMap;
    }
}
