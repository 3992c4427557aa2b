/*
 * Producer side of the broadcast protocol: it answers requests through the responder methods, and
 * TOPIC_BROADCAST holds the broadcast topic name.
 */
package com.microchip.mcc.protocolServices.protocols.broadcastprocotol;

import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponder;

public interface IBroadcastProducer extends IResponder, IBroadcastActions {
	
	public final static String TOPIC_BROADCAST = "broadcast";
			
}
