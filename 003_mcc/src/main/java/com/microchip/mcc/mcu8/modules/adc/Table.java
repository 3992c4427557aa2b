/*
 * Keeps the rows for the channel and custom-name table. The observable list is what the TableView
 * shows, and two bijections map a channel token key and a pin name to the same row object. addRow
 * writes to all three together, taking the pin name from the controller. removeRow finds the row
 * by key and deletes it from each, so lookups by key or pin always match the list.
 */
package com.microchip.mcc.mcu8.modules.adc;

import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.Bijection;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Class handles the data backing the Channel and Custom Name Table in the GUI.
 *
 */
public class Table {

    // Fields -------------------------------------------------------------------------------------
    private final ADCControllerPPS adcController;
    /**
     * Handed out by getRows as the live list, so edits here show in the bound TableView at once.
     */
    private final ObservableList<ADCChannelRow> tableRows = FXCollections.observableArrayList();
    /**
     * The key map decides whether a row exists; the pin-name map serves custom-name lookups.
     */
    private final Bijection<ITokenKey, ADCChannelRow> channelKeyRowMap = new Bijection<>();
    private final Bijection<String, ADCChannelRow> pinNameRowMap = new Bijection<>();
    
    
    // Methods ------------------------------------------------------------------------------------
    protected Table(ADCControllerPPS adcController) {
        this.adcController = adcController;
    }
    
    /**
     * Empties the list and both maps together so they stay in step.
     */
    protected void clear() {
        tableRows.clear();
        channelKeyRowMap.clear();
        pinNameRowMap.clear();
    }
    
    protected ObservableList<ADCChannelRow> getRows() {
        return tableRows;
    }
    
    protected boolean containsRow(ITokenKey key) {
        return channelKeyRowMap.containsKey(key);
    }
    
    protected ADCChannelRow getRow(ITokenKey key) {
        return (ADCChannelRow) channelKeyRowMap.getValue(key);
    }
    
    protected ADCChannelRow getRow(String pinName) {
        return (ADCChannelRow) pinNameRowMap.getValue(pinName);
    }

    /**
     * Makes no duplicate check, so callers remove any row for the key first. The pin name is
     * computed at add time from the controller.
     */
    protected void addRow(ITokenKey key, ADCChannelRow channel) {
        String pinName = adcController.getPinName(key);
        tableRows.add(channel);
        channelKeyRowMap.put(key, channel);
        pinNameRowMap.put(pinName, channel);
    }

    /**
     * Returns false for an unknown key and changes nothing. Removing by row value drops the pin
     * entry without computing the pin name again.
     */
    protected boolean removeRow(ITokenKey key) {
        if(!channelKeyRowMap.containsKey(key)) {
            return false;
        }

        ADCChannelRow channel = (ADCChannelRow) channelKeyRowMap.getValue(key);
        tableRows.remove(channel);
        channelKeyRowMap.removeValue(channel);
        pinNameRowMap.removeValue(channel);
        return true;
    }
}
