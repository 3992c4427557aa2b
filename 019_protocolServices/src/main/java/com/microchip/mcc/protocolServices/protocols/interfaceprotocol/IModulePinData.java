/*
 * Deprecated read view of a module's pins section, named by SECTION_NAME.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.protocolServices.utils.IMapReader;

import java.util.Map;

@Deprecated
public interface IModulePinData extends IMapReader {
	
	public final static String SECTION_NAME = "pins";
				
	/**
	 * Maps each pin function to a per-pin selection state.
	 */
	public Map<Function, Map<Pin, SelectionState>> getPinStateMap();
   		  	
}
