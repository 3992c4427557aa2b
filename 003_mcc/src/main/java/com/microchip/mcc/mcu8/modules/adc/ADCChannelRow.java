/*
 * Holds one row of the ADC channel table as three JavaFX string properties: pin, channel and
 * custom name.
 */
package com.microchip.mcc.mcu8.modules.adc;

import javafx.beans.property.SimpleStringProperty;

/**
 *  This is a Bean class used for Tableview of ADC Chennels Table of ADC UI
 *
  */
public class ADCChannelRow {
    private final SimpleStringProperty pinName;
    private final SimpleStringProperty channelName;
    private final SimpleStringProperty customName;

    /**
     * Each argument is wrapped in its own property, so table cells can bind to it.
     */
    protected ADCChannelRow(String pinName, String channelName, String customName) {
        this.pinName = new SimpleStringProperty(pinName);
        this.channelName = new SimpleStringProperty(channelName);
        this.customName = new SimpleStringProperty(customName);
    }

    /**
     * The "xxxProperty" accessor names follow the JavaFX convention, so a PropertyValueFactory can
     * find the columns "pinName", "channelName" and "customName" by name.
     */
    public SimpleStringProperty pinNameProperty() {
        return pinName;
    }

    /**
     * Sets the value inside the existing property rather than replacing it, so cells already bound
     * to the property update in place.
     */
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
