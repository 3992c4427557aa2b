/*
 * Joins requester and responder so one object can both send and answer requests.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol;

public interface IRequesterResponder extends IRequester, IResponder {
			
}
