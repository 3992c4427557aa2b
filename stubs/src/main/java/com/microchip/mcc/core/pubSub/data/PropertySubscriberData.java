// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.pubSub.IPublisher;

import java.util.Optional;

import javafx.beans.property.Property;

/** Keeps a property at the value that one chosen publisher publishes on the topic. */
public class PropertySubscriberData<T> extends ABaseSubscriberData<T> {

    private IPublisher publisher;
    private final Property<T> property;

    public PropertySubscriberData(IPublisher publisher, String topic, Property<T> property, Class<T> clazz) {
        super(topic, clazz);
        this.publisher = publisher;
        this.property = property;
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onChanged(IPublisher publisher, String topic, Optional<T> oldValue, Optional<T> newValue) {
        if (publisher != null && publisher == this.publisher) {
            property.setValue(newValue.orElse(null));
        }
    }
}
