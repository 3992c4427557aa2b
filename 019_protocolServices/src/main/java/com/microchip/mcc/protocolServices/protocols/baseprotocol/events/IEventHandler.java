/*
 * Marker listener for one event type XEvent, with no methods of its own.
 */
package com.microchip.mcc.protocolServices.protocols.baseprotocol.events;

import java.util.EventListener;

public interface IEventHandler<XEvent extends IEvent> extends EventListener {
		
	
}
