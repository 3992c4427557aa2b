/*
 * Collects, for each publisher, a string-to-string configuration map and the publisher that this
 * publisher has itself selected, using two topics built from the owning module's name. Nothing is
 * recorded until subscribeTopic() runs. The configuration topic fills publisherMap and
 * publisherSelectionMap, while the selection topic keeps publisherSelectionMap current and
 * notifies registered observers. unsubscribeModule() empties both maps before dropping the
 * subscriptions.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;
import com.microchip.mcc.core.util.observer.IObserver;
import com.microchip.mcc.core.util.observer.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

/**
 * Module Aggregator Subscriber class
 *
 */
public class ModuleAggregatorSubscriber extends BaseSubscriber {

    private final Observable<IPublisher> selectionObservable = new Observable<>();
    private final ObservableMap<IPublisher, Map<String, String>> publisherMap = FXCollections.observableHashMap();
    private final Map<IPublisher, IPublisher> publisherSelectionMap = new HashMap<>();

    private final String topicName;

    private final ObjectProperty<IPublisher> configurationSelection
            = new SimpleObjectProperty<>();

    private AMapSubscriberData<String, String> configurationSubscriber;
    private ASubscriberData<IPublisher> configurationSelectionSubscriber;

    public ModuleAggregatorSubscriber(IModuleController controller, String topic) {
        super(controller);
        this.topicName = topic;
    }

    public final void subscribeTopic() {
        // For a module named UART1 and a topic named config, the two topics are UART1/config and
        // UART1/config/selection.
        String configTopicName = getController().getModule().getName() + "/" + topicName;
        String selectedPublisherTopicName = getController().getModule().getName() + "/" + topicName + "/selection";
        configurationSubscriber = new AMapSubscriberData<String, String>(configTopicName, String.class, String.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                if (newValue.isPresent()) {
                    // The selection is read straight from the publisher's data on the selection
                    // topic, so the selection map is filled even before any selection event
                    // arrives. The cast requires that data to be an IPublisher or null.
                    publisherSelectionMap.put(publisher, (IPublisher) publisher.getPublishedData(selectedPublisherTopicName));
                    publisherMap.put(publisher, newValue.get());
                } else {
                    // A withdrawn configuration drops the publisher from both maps.
                    publisherSelectionMap.remove(publisher);
                    publisherMap.remove(publisher);
                }
            }
        };

        configurationSelectionSubscriber = new ABaseSubscriberData<IPublisher>(selectedPublisherTopicName, IPublisher.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<IPublisher> oldValue, Optional<IPublisher> newValue) {
                if (newValue.isPresent()) {
                    // The selection is re-read from the publisher rather than taken from newValue.
                    publisherSelectionMap.put(publisher, (IPublisher) publisher.getPublishedData(selectedPublisherTopicName));
                } else {
                    publisherSelectionMap.remove(publisher);
                }
                
                // Observers receive the publisher whose selection changed, not the publisher it
                // selected, and they look the selection up through getPublisherSelection. They are
                // notified on removal as well.
                selectionObservable.notifyChange(publisher);

            }
        };

        subscribe(configurationSubscriber);
        subscribe(configurationSelectionSubscriber);

    }

    public void unsubscribeModule() {
        // publisherMap is observable, so clearing it reports each removed entry to its listeners
        // before the subscriptions end.
        publisherMap.clear();
        publisherSelectionMap.clear();
        unsubscribe();
    }

    public ObservableMap<IPublisher, Map<String, String>> getPublisherMap() {
        return publisherMap;
    }

    public IPublisher getPublisherSelection(IPublisher publisher) {
        // Returns null for a publisher with no recorded selection.
        return publisherSelectionMap.get(publisher);
    }

    public void registerSelectionObserver(IObserver<IPublisher> observer) {
        selectionObservable.registerObserver(observer);    
    }

      
}
