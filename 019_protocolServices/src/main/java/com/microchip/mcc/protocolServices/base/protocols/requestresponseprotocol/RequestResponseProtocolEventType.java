/*
 * Event type for request/response protocol events, built as a child of a parent
 * AProtocolEventType.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.events.AProtocolEventType;

public class RequestResponseProtocolEventType extends AProtocolEventType {
	
	/**
	 * Request arrival is classed under CONSUMER_EVENT.
	 */
	public static final RequestResponseProtocolEventType REQUEST_RECEIVED = new RequestResponseProtocolEventType(CONSUMER_EVENT, "REQUEST_RECEIVED");
	
	public RequestResponseProtocolEventType(AProtocolEventType superType, final String name) {
		super(superType, name);
	}
}
