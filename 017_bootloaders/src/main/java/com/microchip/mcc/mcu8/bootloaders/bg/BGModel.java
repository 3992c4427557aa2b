/*
 * Holds the transport sources offered to the user as an observable list, and the selected source
 * as an observable string.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BGModel {

	public ObservableList<String> transportSources = FXCollections.observableArrayList();
	public SimpleStringProperty selectedSource = new SimpleStringProperty();
	
}
