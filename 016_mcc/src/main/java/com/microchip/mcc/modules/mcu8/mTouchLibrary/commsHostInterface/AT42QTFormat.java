/*
 * Supplies the row list for this format through init(), which returns the same per-instance list
 * on every call.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AT42QTFormat extends BaseFormat {

	private final Integer MAX_ENTRIES = 10;
	
	ObservableList<HostInterfaceTableRow> retList = FXCollections.observableArrayList();

	public ObservableList<HostInterfaceTableRow> init(){
		return retList;
	}
}
