/*
 * Carries one request between two module controllers, the source and the target. It redeclares
 * toString.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;

public interface IActionEvent {
	
	public IModuleController getSource();
	public IModuleController getTarget();
	
	public IRequest<Object> getRequest();
	
	@Override
	public String toString();
	
}
