/*
 * Holds the three channel-row lists: NA 915 upstream, EU 433 and EU 868. The lists are tracked
 * properties, and the viewer sets them as table items and edits them in place.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class LoRaModel {
    @MCCTrackedProperty
    public ObservableList<LORAWANChannelRow> dataNA915Up = FXCollections.observableArrayList();
    @MCCTrackedProperty
    public ObservableList<LORAWANChannelRow> dataEU433 = FXCollections.observableArrayList();
    @MCCTrackedProperty
    public ObservableList<LORAWANChannelRow> dataEU868 = FXCollections.observableArrayList();
}
