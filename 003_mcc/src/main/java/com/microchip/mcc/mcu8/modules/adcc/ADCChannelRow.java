/*
 * Table row that holds a pin name, a channel name and a custom name as JavaFX string properties,
 * so a table column bound to a property can show and observe each cell.
 */
package com.microchip.mcc.mcu8.modules.adcc;

import javafx.beans.property.SimpleStringProperty;

public class ADCChannelRow {

    private final SimpleStringProperty pinName;
    private final SimpleStringProperty channelName;
    private final SimpleStringProperty customName;

    protected ADCChannelRow(String pinName, String channelName, String customName) {
        this.pinName = new SimpleStringProperty(pinName);
        this.channelName = new SimpleStringProperty(channelName);
        this.customName = new SimpleStringProperty(customName);
    }

    /**
     * Named in the JavaFX xxxProperty pattern, which property-based cell value factories look up
     * by name.
     */
    public SimpleStringProperty pinNameProperty() {
        return pinName;
    }

    /**
     * Each setter writes into the existing property, so anything bound to it sees the new value
     * without rebinding.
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
