package com.microchip.mcc.modules.mcu8.lin.master;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.modules.mcu8.lin.resources.Types;
import com.microchip.mcc.modules.mcu8.lin.resources.TypesConverter;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * {@code Signal} is the model class for one row of the
 * {@code TableView<Signal>} schedule table.
 */
public class Signal {

    /* The individual properties that encapsulate each required {@code Signal} property. */
    @MCCTrackedProperty
    public final StringProperty signal = new SimpleStringProperty();
    /**
     * The PID is kept as text, such as "0x03", and is never parsed in this class.
     */
    @MCCTrackedProperty
    public final StringProperty PID = new SimpleStringProperty();
    /**
     * The converter lets the tracked type be saved and restored as text.
     */
    @MCCTrackedProperty(stringConverter = TypesConverter.class)
    public final ObjectProperty<Types> type = new SimpleObjectProperty<>();
    @MCCTrackedProperty
    public final IntegerProperty length = new SimpleIntegerProperty();
    @MCCTrackedProperty
    public final IntegerProperty timeout = new SimpleIntegerProperty();
    @MCCTrackedProperty
    public final IntegerProperty period = new SimpleIntegerProperty();



    /**
     * This leaves the strings and type null and the numbers 0. toList() needs a non-null type.
     */
    public Signal() { }

    public Signal(String signal, String pid, Types type, int length, int timeout, int period) {
        this.signal.set(signal);
        this.PID.set(pid);
        this.type.set(type);
        this.length.set(length);
        this.timeout.set(timeout);
        this.period.set(period);
    }

    /**
     * The following methods provide a full set of accessor methods for each
     * property.
     *
     * @return the {@code StringProperty}
     */
    public StringProperty signalProperty() {
        return signal;
    }
    /**
     * @return the {@code String} signal name.
     */
    public String getSignal() {
        return this.signal.get();
    }

    /**
     * Sets the signal name.
     *
     * @param signal
     */
    public void setSignal(String signal) {
        this.signal.set(signal);
    }

    /**
     * @return the {@code StringProperty}
     */
    public StringProperty pidProperty() {
        return PID;
    }

    /**
     * @return the {@code String} signal pid.
     */
    public String getPid() {
        return this.PID.get();
    }

    /**
     * Sets the signal pid.
     *
     * @param pid
     */
    public void setPid(String pid) {
        this.PID.set(pid);
    }

    /**
     * @return the {@code ObjectProperty}
     */
    public ObjectProperty<Types> typeProperty() {
        return type;
    }

    /**
     * @return the {@code  Types} type.
     */
    public Types getType() {
        return this.type.get();
    }

    /**
     * Sets the {@code ObjectProperty} type.
     *
     * @param type
     */
    public void setType(Types type) {
        this.type.set(type);
    }

    /**
     * @return the {@code IntegerProperty}
     */
    public IntegerProperty lengthProperty() {
        return length;
    }

    /**
     * @return the {@code int} length .
     */
    public int getLength() {
        return this.length.get();
    }

    /**
     * Sets the length.
     *
     * @param length
     */
    public void setLength(int length) {
        this.length.set(length);
    }

    /**
     * @return the {@code IntegerProperty}
     */
    public IntegerProperty timeoutProperty() {
        return timeout;
    }

    /**
     * @return the {@code int} timeout.
     */
    public int getTimeout() {
        return this.timeout.get();
    }

     /**
     * Sets the timeout.
     *
     * @param timeout
     */
    public void setTimeout(int timeout) {
        this.timeout.set(timeout);
    }

    /**
     * @return the {@code IntegerProperty}
     */
    public IntegerProperty periodProperty() {
        return period;
    }

    /**
     * @return the {@code int} signal period.
     */
    public int getPeriod() {
        return this.period.get();
    }

    /**
     * Sets the signal period.
     *
     * @param period
     */
    public void setPeriod(int period) {
        this.period.set(period);
    }

    @Override
    public String toString() {
        // For new Signal("SIGNAL", "0x03", type, 1, 0, 10) this gives "{ SIGNAL, 0x03, <type
        // text>, 1, 0, 10 }". Null fields print as "null".
        return String.format("{ %s, %s, %s, %d, %d, %d }", getSignal(), getPid(), getType(), getLength(), getTimeout(), getPeriod());
    }

     /**
     * Returns  a {@code List} of data fields
     *      List order list:  SIGNAL, TYPE, LENGTH, TIMEOUT, PERIOD, DATA
     */
    public List<String> toList() {
        // The entries are positional, in the order given above, and the PID is not included. The
        // last entry is derived from the name, so "SIGNAL" gives "SIGNAL_Data".
        List<String> signalList = new ArrayList<>();
        signalList.add(this.getSignal());
        signalList.add(this.getType().toString());
        signalList.add(String.format("%d", this.getLength()));
        signalList.add(String.format("%d", this.getTimeout()));
        signalList.add(String.format("%d", this.getPeriod()));
        signalList.add(this.getSignal() + "_Data");

        return signalList;
    }
}
