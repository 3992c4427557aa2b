/*
 * Handles an action event and returns a response with Object data. It is the handler type taken by
 * addAction and setRequestHandler.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events;

import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.events.IProtocolEventHandler;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;

public interface IActionEventHandler extends IProtocolEventHandler {

	public IResponse<Object> handle(IActionEvent actionEvent);
	
}
