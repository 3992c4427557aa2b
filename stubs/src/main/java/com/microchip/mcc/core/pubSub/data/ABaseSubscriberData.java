// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.pubSub.IPublisher;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

/** Subscriber data of one topic whose data has one class; keeps the publishers that have data. */
public abstract class ABaseSubscriberData<T> extends ASubscriberData<T> {

    private final Set<String> topics;
    private final Class<T> clazz;
    private final ObservableSet<IPublisher> publishers = FXCollections.observableSet(new LinkedHashSet<>());

    public ABaseSubscriberData(String topic, Class<T> clazz) {
        this.topics = Collections.singleton(topic);
        this.clazz = clazz;
    }

    @Override
    public Set<String> getTopics() {
        return topics;
    }

    @Override
    public T parse(Object data) {
        return convert(data, clazz);
    }

    /** The publishers whose data this subscriber holds (kept by its subscriber). */
    public ObservableSet<IPublisher> getPublishers() {
        return publishers;
    }
}
