/*
 * Read view of module data split into configuration, pin and code sections, each readable as a
 * map.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

import com.microchip.mcc.protocolServices.utils.IMapReader;

public interface IModuleDataReader extends IMapReader {
		
	public IMapReader getConfigurationData();
	
	public IMapReader getPinData();	
	
	public IModuleCodeData getCodeData();
	
}
