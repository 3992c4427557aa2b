/*
 * Holds the single changeRequest action name used by both interface consumers and producers.
 */
package com.microchip.mcc.protocolServices.protocols.interfaceprotocol;

public interface IInterfaceActions {
		
	public static final String ACTION_CHANGEREQUEST = "changeRequest";
	
}
