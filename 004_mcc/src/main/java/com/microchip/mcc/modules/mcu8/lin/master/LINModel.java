/*
 * Holds the LIN signal list and derives the string lists used by code generation. data is the
 * tracked observable list that LINController edits and binds to project tokens. The four derived
 * lists are rebuilt from it only in refreshModel, which getGeneratorData calls before packaging
 * them. The getters return the lists themselves, so a map from an earlier getGeneratorData call
 * sees them cleared and refilled by the next one.
 */
package com.microchip.mcc.modules.mcu8.lin.master;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class LINModel {

    /* SIGNALS */
    @MCCTrackedProperty
    public ObservableList<Signal> data = FXCollections.observableArrayList();

    /**
     * The four lists below each hold one entry per signal, in the same order as data after
     * refreshModel.
     */
    private final List<String> pidValues = new ArrayList<>();

    private final List<String> signalValues = new ArrayList<>();

    private final List<String> dataValues = new ArrayList<>();

    private final List<List<String>> rows = new ArrayList<>();

    public LINModel() {
    }

    /**
     * @return the data
     */
    public ObservableList<Signal> getData() {
        return data;
    }

    public void add(Signal signal) {
        this.data.add(signal);
    }

    public void remove(Signal signal) {
        this.data.remove(signal);
    }

    /**
     * Clears and then refills all four lists in data order. For a signal named RSSI with pid 0x01
     * and length 1, the entries are "RSSI = 0x01", "RSSI" and "RSSI_Data[1]", plus its toList row.
     * An empty data list leaves all four empty.
     */
    public void refreshModel() {
        this.pidValues.clear();
        this.signalValues.clear();
        this.dataValues.clear();
        this.rows.clear();
        for (int i = 0; i < this.data.size(); i++) {
            this.pidValues.add(this.data.get(i).getSignal() + " = " + this.data.get(i).getPid());
            this.signalValues.add(this.data.get(i).getSignal());
            this.dataValues.add(this.data.get(i).getSignal() + "_Data[" + String.format("%d", this.data.get(i).getLength()) + "]");
            this.rows.add(this.data.get(i).toList());
        }
    }

    public List<String> getGeneratorPidValue() {
        return this.pidValues;
    }

    public List<String> getGeneratorSignalValue() {
        return this.signalValues;
    }

    public List<String> getGeneratorDataValue() {
        return this.dataValues;
    }

    public List<List<String>> getGeneratorRows() {
        return this.rows;
    }

    public Map<String, Object> getGeneratorData() {
        Map<String, Object> generatorData = new HashMap<>();
        this.refreshModel();
        generatorData.put("pid", getGeneratorPidValue());
        generatorData.put("signal", getGeneratorSignalValue());
        generatorData.put("data", getGeneratorDataValue());
        generatorData.put("row", getGeneratorRows());
        // process is the same list object as signal.
        generatorData.put("process", getGeneratorSignalValue());
        return generatorData;
    }
}
