/*
 * Subscribes to a map topic named after the module plus "/spiConfiguration" and sorts each change
 * into an add, push or remove callback for its publisher. publisherMap remembers the last map from
 * each publisher. That record is what separates a publisher's first value (dataAdded) from a later
 * one (dataPushed). The three hooks are empty here so that subclasses can override them.
 * setupConfiguration must run before refreshSubscription, which uses the subscriber field that
 * setupConfiguration creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.Map;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public class SPIConfigurationSubscriber extends BaseSubscriber {

    private final ObservableMap<IPublisher, Map<String, String>> publisherMap = FXCollections.observableHashMap();
    private AMapSubscriberData<String, String> spiConfigurationSubscriber;

    public static final String SPI_CONFIGURATION_TOPIC = "/spiConfiguration";

    public SPIConfigurationSubscriber(IModuleController controller) {
        super(controller);
    }

    public void setupConfiguration() {
        spiConfigurationSubscriber = new AMapSubscriberData<String, String>(
                getController().getModule().getName() + SPI_CONFIGURATION_TOPIC, String.class, String.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // The hook runs before publisherMap is updated. During dataAdded the publisher is
                // therefore still absent from the map, and during dataPushed the map still holds
                // its previous value.
                if (newValue.isPresent()) {
                    if (!publisherMap.containsKey(publisher))
                        dataAdded(publisher, newValue.get());
                    else
                        dataPushed(publisher, newValue.get());
                    publisherMap.put(publisher, newValue.get());
                } else {
                    // An empty value means the publisher withdrew its data. The hook is called
                    // first, and then the publisher's entry is dropped.
                    dataRemoved(publisher);
                    publisherMap.remove(publisher);
                }
            }
        };
        subscribe(spiConfigurationSubscriber);
    }

    public void refreshSubscription() {
        // Clearing the map first makes any value delivered after the refresh count as new, so it
        // goes to dataAdded.
        publisherMap.clear();
        spiConfigurationSubscriber.refresh();
    }

    public void unsubscribeAll() {
        publisherMap.clear();
        unsubscribe();
    }

    /**
     * Empty by default; subclasses react to a publisher's first map here.
     */
    public void dataAdded(IPublisher publisher, Map<String, String> map) {
    }

    public void dataPushed(IPublisher publisher, Map<String, String> map) {
    }

    public void dataRemoved(IPublisher publisher) {

    }

    public AMapSubscriberData<String, String> getSpiConfigurationSubscriber() {
        return spiConfigurationSubscriber;
    }

    public ObservableMap<IPublisher, Map<String, String>> getPublisherMap() {
        return publisherMap;
    }


}
