/*
 * Holds one LIN signal row: name, PID text, direction type and data length, each as a JavaFX
 * property that the viewer's table binds to and that the framework tracks by annotation. The type
 * property is tracked through TypesConverter. Besides the usual accessors, it offers two flat text
 * forms, one for display and one for the generator rows of LINModel.
 */
package com.microchip.mcc.modules.mcu8.lin.slave;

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

public class Signal {

    @MCCTrackedProperty
    public final StringProperty signal = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty PID = new SimpleStringProperty();

    @MCCTrackedProperty(stringConverter = TypesConverter.class)
    public final ObjectProperty<Types> type = new SimpleObjectProperty<>();

    @MCCTrackedProperty
    public final IntegerProperty length = new SimpleIntegerProperty();

    /**
     * Leaves every property at its default: null strings and type, and length 0.
     */
    public Signal() {

    }

    public Signal(String signal, String pid, Types type, int length) {
        this.signal.set(signal);
        this.PID.set(pid);
        this.type.set(type);
        this.length.set(length);
    }

    public StringProperty signalProperty() {
        return signal;
    }

    public String getSignal() {
        return signal.get();
    }

    public void setSignal(String signal) {
        this.signal.set(signal);
    }

    public StringProperty pidProperty() {
        return PID;
    }

    public String getPid() {
        return PID.get();
    }

    public void setPid(String pid) {
        this.PID.set(pid);
    }

    public ObjectProperty<Types> typeProperty() {
        return type;
    }

    public Types getType() {
        return type.get();
    }

    public void setType(Types type) {
        this.type.set(type);
    }

    public IntegerProperty lengthProperty() {
        return length;
    }

    public int getLength() {
        return length.get();
    }

    public void setLength(int length) {
        this.length.set(length);
    }

    @Override
    public String toString() {
        // A null field prints as null here, so a default-constructed Signal gives { null, null,
        // null, 0 }.
        return String.format("{ %s, %s, %s, %d }", getSignal(), getPid(), getType(), getLength());
    }

    /**
     * Returns four strings in fixed order: name, the type's text, decimal length, and name plus
     * _Data; a signal SIGNAL with length 8 gives SIGNAL, the type's text, 8 and SIGNAL_Data. The
     * PID is left out, and a null type throws because toString is called on it.
     */
    public List<String> toList() {
        final List<String> signalList = new ArrayList<>();
        signalList.add(getSignal());
        signalList.add(getType().toString());
        signalList.add(String.format("%d", getLength()));
        signalList.add(getSignal() + "_Data");
        return signalList;
    }
}
