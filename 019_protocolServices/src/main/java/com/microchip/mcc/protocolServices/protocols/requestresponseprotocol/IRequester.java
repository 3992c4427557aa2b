/*
 * Sends a request under an action name and gathers a set of responses.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol;

import java.util.Set;

public interface IRequester {
	
	public Set<IResponse<Object>> makeRequest(String action, IRequest<Object> request);
	
}
