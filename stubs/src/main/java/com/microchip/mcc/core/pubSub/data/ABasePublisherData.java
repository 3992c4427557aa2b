// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Publisher data on fixed topics; the subclass gives the data of a topic. */
public abstract class ABasePublisherData<T> extends APublisherData<T> {

    private final Set<String> topics;

    public ABasePublisherData(String topic) {
        this(Collections.singleton(topic));
    }

    public ABasePublisherData(Set<String> topics) {
        this.topics = Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    @Override
    public Set<String> getTopics() {
        return topics;
    }
}
