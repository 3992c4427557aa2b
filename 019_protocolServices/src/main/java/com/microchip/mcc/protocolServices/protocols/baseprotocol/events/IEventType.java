/*
 * Names event types and links each one to a super type, forming a chain that ends at the shared
 * ROOT.
 */
package com.microchip.mcc.protocolServices.protocols.baseprotocol.events;

public interface IEventType<XEvent extends IEvent> {
		
	public String getName();	
	public IEventType<IEvent> getSuperType();
	
	// dummy root
		
	public static final IEventType<IEvent> ROOT = new EventTypeRoot();
	
	public static class EventTypeRoot implements IEventType<IEvent> {
		public String getName() {
			return "ROOT";
		}
		public IEventType<IEvent> getSuperType() {
			// Null here ends any walk up the super type chain.
			return null;
		}				
	}
	
}
