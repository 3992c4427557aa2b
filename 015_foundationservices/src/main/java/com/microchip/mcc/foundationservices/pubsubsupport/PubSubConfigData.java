/*
 * Base class for one named pub-sub input of a given type. configureData records in an observable
 * flag whether data is present, passes non-null data to the subclass's setData, and calls
 * dataRemoved for null, which does nothing unless overridden.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * PubSub configuration Data
 */
public abstract class PubSubConfigData<T> {
    
    private final String name;
    private final String topic;
    private final Class<T> clazz;
    private final BooleanProperty isConfigured = new SimpleBooleanProperty(false);
    /**
     * Free text for callers; only its accessors read or write it.
     */
    private String message;

    public PubSubConfigData(String name, String topic, Class<T> clazz) {
        this.name = name;
        this.topic = topic;
        this.clazz = clazz;

    }

    public String getName() {
        return name;
    }

    public String getTopic() {
        return topic;
    }

    public Class<T> getDataType() {
        return clazz;
    }

    public BooleanProperty getIsConfigured() {
        return isConfigured;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void configureData(T data) {
        if (data != null) {
            // The flag is set before setData, so listeners on it run first and setData already
            // sees it true.
            isConfigured.set(true);
            setData(data);
        } else {
            isConfigured.set(false);
            dataRemoved();
        }
    }

    public abstract void setData(T data);

    public void dataRemoved() {
    }
    
}
