/*
 * Interface producer bound to a module controller that exposes module data and refresh. It also
 * handles change requests per requesting controller, reporting which controllers have asked.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;

import java.util.Set;

public interface IInterfaceProducer extends IInterfaceActions {
	
	// module binding
	public void bind(IModuleController moduleController);
	public void unbind();	
	
	public IModuleDataReader getModuleData();
	public void refresh();	
	
	public /* out */ IModuleDataReader getChangeRequestData(IModuleController changeRequester);	
	/**
	 * Takes the requesting controller so each requester is handled separately; the result is a
	 * boolean.
	 */
	public /* out */ boolean onChangeRequest(IModuleController changeRequester);
	
	public /* out */ Set<IModuleController> getChangeRequesters();
	
}
