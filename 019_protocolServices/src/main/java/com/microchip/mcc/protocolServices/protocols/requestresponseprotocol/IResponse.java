/*
 * Result of a request: a success flag plus typed data, which castData converts through a caster.
 */
package com.microchip.mcc.protocolServices.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.utils.ICaster;

public interface IResponse<ResponseData> {

	public boolean isSuccess();
	public ResponseData getData();		
	
	public <CastToType> CastToType castData(ICaster<CastToType, ResponseData> caster);
	
}
