/*
 * Pairs a published value with two JavaFX properties: a flag saying whether the value is currently
 * set by a publisher, and a message to display about it.
 */
package com.microchip.mcc.mcu8.modules.uart;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class PubSubConfigData {
    private Object data;
    /**
     * Starts true; UARTConfigureSubscriber clears it in its constructor for both instances it
     * creates.
     */
    private BooleanProperty isConfigured = new SimpleBooleanProperty(true);
    /**
     * The value is null until a caller sets one.
     */
    private StringProperty message = new SimpleStringProperty();

    public PubSubConfigData(Object data) {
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

    public void setIsConfigured(BooleanProperty isConfigured) {
        this.isConfigured = isConfigured;
    }

    public StringProperty getMessage() {
        return message;
    }

    /**
     * Replaces the property object itself, so listeners bound to the previous property see no
     * later changes.
     */
    public void setMessage(StringProperty message) {
        this.message = message;
    }
}
