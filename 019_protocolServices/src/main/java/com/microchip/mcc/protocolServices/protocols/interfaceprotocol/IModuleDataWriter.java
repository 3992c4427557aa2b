/*
 * Write side of module data: configuration and pin sections are writable maps, while code data
 * uses the reader type.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

import com.microchip.mcc.protocolServices.utils.IMapWriter;

public interface IModuleDataWriter extends IMapWriter {
		
	public IMapWriter getConfigurationData();
	
	public IMapWriter getPinData();	
	
	public IModuleCodeData getCodeData();
	
}
