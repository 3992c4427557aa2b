// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.pubSub.IPublisher;

import java.util.Optional;
import java.util.Set;

/** What a {@link com.microchip.mcc.core.pubSub.BaseSubscriber} subscribes to: topics, how to read their data, and what to do when it changes. */
public interface ISubscriberData<T> {

    Set<String> getTopics();

    /** The published data as this subscriber's type; null when it is not such data. */
    T parse(Object data);

    /** A publisher's data on the topic changed; empty when it had none or has none any more. */
    void onChanged(IPublisher publisher, String topic, Optional<T> oldValue, Optional<T> newValue);
}
