/*
 * Read view of a module's code section, named by SECTION_NAME. On top of map reads it gives sets
 * of functions, data members and data types.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

import com.microchip.mcc.protocolServices.data.code.ICCode;
import com.microchip.mcc.protocolServices.data.code.ICData;
import com.microchip.mcc.protocolServices.data.code.ICFunction;
import com.microchip.mcc.protocolServices.utils.IMapReader;

import java.util.Set;

public interface IModuleCodeData extends IMapReader {
	
	public static final String SECTION_NAME = "code";	
	
	public Set<ICFunction> getFunctions();
	public Set<ICData> getDataMembers();
	/**
	 * Data types come back as general code items.
	 */
	public Set<ICCode> getDataTypes();		
	
}
