/*
 * A named request carrying typed data, which castData converts to another type through a caster.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.utils.ICaster;

public interface IRequest<RequestData> {
		
	public String getName();
	public RequestData getData();		
	
	public <CastToType> CastToType castData(ICaster<CastToType, RequestData> caster);
	
}
