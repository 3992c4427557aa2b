/*
 * Keeps the LIN slave signal table and turns it into the lists handed to code generation. The
 * observable data list is the one the viewer's table shows, so rows edited there are read here.
 * Each call to getGeneratorData rebuilds four derived lists from the current signals and returns
 * them in a map, so the getters below hold current contents only right after a refresh.
 */
package com.microchip.mcc.modules.mcu8.lin.slave;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class LINModel {

    @MCCTrackedProperty
    public ObservableList<Signal> data = FXCollections.observableArrayList();

    private final  List<String> pidValues = new ArrayList<>();
    private final  List<String> signalValues = new ArrayList<>();
    private final  List<String> dataValues = new ArrayList<>();
    /**
     * One entry per signal, each being the four strings built by Signal.toList.
     */
    private final  List<List<String>> rows = new ArrayList<>();
    public ObservableList<Signal> getData() {
        return data;
    }
    
    public void add(Signal signal) {
            data.add(signal);
    }
    
    public void remove(Signal signal) {
            data.remove(signal);
    }
    
    /**
     * Clears and refills the same list objects rather than replacing them, so a list obtained
     * earlier changes too. For a signal named SIGNAL with PID 0x03 and length 8 it adds "SIGNAL =
     * 0x03", "SIGNAL" and "SIGNAL_Data[8]". Every signal needs a non-null type here, since toList
     * calls its toString.
     */
    public void refreshModel() {
        pidValues.clear();
        signalValues.clear();
        dataValues.clear();
        rows.clear();
        for (int i = 0; i < data.size(); i++) {
            pidValues.add(data.get(i).getSignal() + " = " + data.get(i).getPid());
            signalValues.add(data.get(i).getSignal());
            dataValues.add(data.get(i).getSignal() + "_Data[" + String.format("%d", data.get(i).getLength()) + "]");
            rows.add(data.get(i).toList());
        }
    }
    
    public List<String> getGeneratorPidValue() {
        return pidValues;
    }
    
    public List<String> getGeneratorSignalValue() {
        return signalValues;
    }
    
    public List<String> getGeneratorDataValue() {
        return dataValues;
    }
    
    public List<List<String>> getGeneratorRows() {
        return rows;
    }
    
    
    public Map<String, Object> getGeneratorData() {
        final Map<String, Object> generatorData = new HashMap<>();
        refreshModel();
        generatorData.put("pid", getGeneratorPidValue());
        generatorData.put("signal", getGeneratorSignalValue());
        generatorData.put("data", getGeneratorDataValue());
        generatorData.put("row", getGeneratorRows());
        // The process key gets the very same list object as the signal key.
        generatorData.put("process", getGeneratorSignalValue());
        return generatorData;
    }
}
