/*
 * Immutable named request carrying optional data of any type; both fields may be null.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.utils.ICaster;

import java.util.Objects;

public class Request<RequestData> implements IRequest<RequestData> {

	private final String name;
	private final RequestData data;
	
	public Request(final String name, final RequestData data) {
		this.name=name;
		this.data=data;
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public RequestData getData() {
		return this.data;
	}
	
	@Override
	public String toString() {
		RequestData tmpdata = this.getData();
		if(null!=tmpdata) return "[name="+this.getName()+", data="+tmpdata.toString()+"]";
		return "[name="+this.getName()+", data=null]";
	}

	@Override
	public <CastToType> CastToType castData(ICaster<CastToType, RequestData> caster) {
		final RequestData rq = this.getData();
		if(null==rq) return null;
		Objects.requireNonNull(caster, "caster cannot be null for the request="+this);
		return caster.cast(rq);
	}

}
