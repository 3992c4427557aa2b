package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Base class for base Subscriber interface for MapData/IMapReader.
 *
 */
public abstract class MapSubscriberData extends ASubscriberData<Map<Object, Object>> {

    /**
     * Filled only by the constructor and exposed read-only, so each subscriber has exactly one
     * topic.
     */
    private final Set<String> topics = new HashSet<>();

    public MapSubscriberData(String topic) {
        this.topics.add(topic);
    }

    /**
     * Topics must be fixed and defined directly on the subscriber.
     */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(this.topics);
    }

    /**
     * MapData should use the internal map as underlying data object implementation.
     */
    @Override
    public Map<Object, Object> parse(Object data) {
        // Map data is returned as the same instance, not copied; anything else parses to null.
        if (data instanceof Map) {
            return (Map<Object, Object>) data;
        }
        return null;
    }

    /**
     * Changed is always forwarded to onData.
     */
    public void onChanged(IPublisher publisher, String topic, Optional<Map<Object, Object>> oldValue, Optional<Map<Object, Object>> newValue) {
        // The topic is dropped; onData receives only the publisher and the old and new values.
        this.onData(publisher, oldValue, newValue);
    }

    public abstract void onData(IPublisher publisher, Optional<Map<Object, Object>> oldValue, Optional<Map<Object, Object>> newValue);

}
