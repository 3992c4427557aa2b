/*
 * Bundles an untyped data object with an observable configured flag and an observable message
 * string, so UI code can bind to a configuration value's state.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * PubSub Object.
 */
public class PubSubConfigData {

    /**
     * Untyped, so callers cast it back to whatever property type they passed to the constructor.
     */
    private Object data;
    private BooleanProperty isConfigured;
    private StringProperty message;

    public PubSubConfigData(Object data) {
        // A new instance starts as configured (true), with a message property that holds null.
        this.isConfigured = new SimpleBooleanProperty(true);
        this.message = new SimpleStringProperty();
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public BooleanProperty getIsConfigured() {
        return isConfigured;
    }

    /**
     * Replacing the property object leaves any binding or listener attached to the previous one
     * behind.
     */
    public void setIsConfigured(BooleanProperty isConfigured) {
        this.isConfigured = isConfigured;
    }

    public StringProperty getMessage() {
        return message;
    }

    public void setMessage(StringProperty message) {
        this.message = message;
    }
}
