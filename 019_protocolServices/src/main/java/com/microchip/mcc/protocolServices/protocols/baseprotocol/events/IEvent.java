/*
 * Describes an event by where it comes from, where it goes and its type, and marks implementations
 * as Cloneable.
 */
package com.microchip.mcc.protocolServices.protocols.baseprotocol.events;

public interface IEvent extends Cloneable {
		
	public Object getSource();	
	public Object getTarget();
	
	public IEventType<? extends IEvent> getEventType();
	
}
