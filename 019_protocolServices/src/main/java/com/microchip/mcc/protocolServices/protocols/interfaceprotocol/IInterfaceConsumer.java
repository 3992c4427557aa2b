/*
 * Interface consumer bound to a module controller that reads a module's bean, name and data. It
 * can also read change request data and make the request itself through requestChange.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

public interface IInterfaceConsumer extends IInterfaceActions {
	
	// module binding
	public void bind(IModuleController moduleController);
	public void unbind();	
	
	// public methods
	public IProtocolBean getBean();
	public String getModuleName();
	public IModuleDataReader getModuleData();
	
	/**
	 * Change request data uses the same reader type as the module data.
	 */
	public IModuleDataReader getChangeRequestData();	
	public /* out  */ boolean requestChange();
			
}
