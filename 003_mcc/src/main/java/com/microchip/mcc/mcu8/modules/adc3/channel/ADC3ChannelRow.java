/*
 * Table row model that exposes pin, channel and custom names as JavaFX string properties, so cells
 * can bind to them and see changes made through the setters. Each property is created once in the
 * constructor and never replaced; the setters only change its value, so existing bindings stay
 * attached.
 */
package com.microchip.mcc.mcu8.modules.adc3.channel;

import javafx.beans.property.SimpleStringProperty;

public class ADC3ChannelRow {

    private final SimpleStringProperty pinName;
    private final SimpleStringProperty channelName;
    private final SimpleStringProperty customName;

    /**
     * Protected, so rows can only be built from this package or a subclass.
     */
    protected ADC3ChannelRow(String pinName, String channelName, String customName) {
        this.pinName = new SimpleStringProperty(pinName);
        this.channelName = new SimpleStringProperty(channelName);
        this.customName = new SimpleStringProperty(customName);
    }

    public SimpleStringProperty pinNameProperty() {
        return pinName;
    }

    public void setPinName(String pinName) {
        this.pinName.set(pinName);
    }

    public SimpleStringProperty channelNameProperty() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName.set(channelName);
    }

    public SimpleStringProperty customNameProperty() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName.set(customName);
    }
}
