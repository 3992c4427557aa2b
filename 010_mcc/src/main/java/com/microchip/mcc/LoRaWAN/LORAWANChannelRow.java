/*
 * Holds one LoRaWAN channel as JavaFX properties that the table columns read by name and that
 * EditingCell writes through the setters. EditingCell.commit fills the four EditingCell fields, so
 * clearAlarms can reset those cells' alarm styling. Besides plain getters and setters, the row
 * offers derived strings: the channel number taken from the label, an ENABLED/DISABLED status, the
 * frequency in hertz and a duty-cycle divisor.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

public class LORAWANChannelRow {
    // custom properties
    public EditingCell drmaxCell;
    public EditingCell drminCell;
    public EditingCell dutyCell;
    public EditingCell frequencyCell;

    //store not important
    public SimpleStringProperty channel_no;

    @MCCTrackedProperty
    public SimpleStringProperty frequency;
    @MCCTrackedProperty
    public SimpleStringProperty data_rate_min;
    @MCCTrackedProperty
    public SimpleStringProperty data_rate_max;
    @MCCTrackedProperty
    public SimpleStringProperty duty_cycle;
    @MCCTrackedProperty
    public BooleanProperty active;

    public LORAWANChannelRow() {
        this("this", "should", false, "not", "be", "here");
    }

    public LORAWANChannelRow(
            String channel_no,
            String frequency,
            boolean active,
            String drmin,
            String drmax,
            String duty_cycle) {

        this.channel_no = new SimpleStringProperty(channel_no);

        this.frequency = new SimpleStringProperty(frequency);

        this.active = new SimpleBooleanProperty(active);

        this.data_rate_min = new SimpleStringProperty(drmin);

        this.data_rate_max = new SimpleStringProperty(drmax);

        this.duty_cycle = new SimpleStringProperty(duty_cycle);
    }

    /**
     * Only cells that have committed a value at least once are non-null here.
     */
    public void clearAlarms() {
        if(drmaxCell != null) drmaxCell.clearAlarm();
        if(drminCell != null) drminCell.clearAlarm();
        if(dutyCell != null) dutyCell.clearAlarm();
    }

    public String getChannel_no() {
        return channel_no.get();
    }

    public String getFrequency() {
        return frequency.get();
    }

    public String getData_rate_min() {
        return data_rate_min.get();
    }

    public String getData_rate_max() {
        return data_rate_max.get();
    }

    public String getDuty_cycle() {
        return duty_cycle.get();
    }

    public void setChannel_no(String channel_no) {
        this.channel_no.set(channel_no);
    }

    public void setFrequency(String frequency) {
        this.frequency.set(frequency);
    }

    public void setData_rate_min(String data_rate_min) {
        this.data_rate_min.set(data_rate_min);
    }

    public void setData_rate_max(String data_rate_max) {
        this.data_rate_max.set(data_rate_max);
    }

    public void setDuty_cycle(String duty_cycle) {
        this.duty_cycle.set(duty_cycle);
    }

    public final boolean isActive() {
        return active.get();
    }

    public final void setActive(boolean active) {
        this.active.set(active);
    }

    /**
     * Takes the second space-separated word of channel_no, e.g. "Channel 12" gives "12"; a label
     * without a space throws ArrayIndexOutOfBoundsException.
     */
    public final String getNo() {
        return channel_no.get().split(" ")[1];
    }

    public final String getStatus() {
        return isActive() ? "ENABLED" : "DISABLED";
    }

    /**
     * Converts the MHz string to plain hertz digits, e.g. "868" gives "868000000".
     */
    public String getFreq() {
        return new BigDecimal(Double.parseDouble(this.getFrequency()) * 1000000).toPlainString();
    }

    /**
     * Turns a percentage into floor(100 / percent - 1), so 1 gives 99 and 50 gives 1. A duty cycle
     * of 0 divides to infinity, which the int cast turns into Integer.MAX_VALUE, so the cap at
     * 65535 covers that case too.
     */
    public String getDuty_cycle_form() {
        Double dutyCycle = Double.parseDouble(this.getDuty_cycle());
        Integer roundedDutyCycle =(int) Math.floor(100/dutyCycle - 1);
        if(roundedDutyCycle > 65535) roundedDutyCycle = 65535;
        return new BigDecimal(roundedDutyCycle).toPlainString();
    }
}
