/*
 * Holds the state shared by the host-interface formats: a position-indexed list of parameter
 * entries, lists of loaded and unloaded parameter names, an entry count and a format type string.
 * Subclasses add their own row lists. The entry count is stored on its own and is not kept in step
 * with the size of paramEntries.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/*******************************************************
 * Base Format Class
 ******************************************************/
public class BaseFormat {
	
	public ObservableList<HostInterfaceParameterEntry> paramEntries = FXCollections.observableArrayList();
	public ObservableList<String> loadedParameters = FXCollections.observableArrayList();
	public ObservableList<String> unloadedParameters = FXCollections.observableArrayList();

	/**
	 * Stays null until setEntryCount is called.
	 */
	private Integer entryCount;
	private String formatType;

	public ObservableList<HostInterfaceParameterEntry> getParamEntries() {
		return this.paramEntries;
	}

	/**
	 * Replaces the list reference, so a caller still holding the old list from getParamEntries no
	 * longer sees updates.
	 */
	public void setParamEntries(ObservableList<HostInterfaceParameterEntry> paramEntries) {
		this.paramEntries = paramEntries;
	}

	public HostInterfaceParameterEntry getParamEntry(Integer key) {
		return this.paramEntries.get(key);
	}

	/**
	 * add inserts at key and shifts later entries right instead of replacing one; key must be from
	 * 0 to size, or IndexOutOfBoundsException is thrown.
	 */
	public void setParamEntry(Integer key, HostInterfaceParameterEntry paramEntry) {
			this.paramEntries.add(key, paramEntry);
	}

	public Integer getEntryCount() {
		return this.entryCount;
	}

	public void setEntryCount(Integer entryCount) {
		this.entryCount = entryCount;
	}

	public String getFormatType() {
		return this.formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}
}
