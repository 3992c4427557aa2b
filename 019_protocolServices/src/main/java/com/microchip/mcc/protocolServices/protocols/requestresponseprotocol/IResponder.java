/*
 * Registers handlers: addAction ties a handler to one action name, while setRequestHandler sets a
 * single request handler.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;

public interface IResponder {
		
	public void addAction(String actionName, IActionEventHandler actionHandler);
	public void setRequestHandler(IActionEventHandler requestHandler);	
	
}
