// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import javafx.beans.value.ObservableValue;

/** Publishes the value of a property, again each time the property changes. */
public class PropertyPublisherData<T> extends ABasePublisherData<T> {

    private final ObservableValue<T> property;

    public PropertyPublisherData(String topic, ObservableValue<T> property) {
        super(topic);
        this.property = property;
        property.addListener(observable -> {
            property.getValue();
            notifyChanged();
        });
    }

    @Override
    public T getData(String topic) {
        return property.getValue();
    }
}
