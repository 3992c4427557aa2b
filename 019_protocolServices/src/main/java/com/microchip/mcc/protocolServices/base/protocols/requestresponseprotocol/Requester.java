/*
 * Sends a request by briefly publishing it as map data on a topic and returns the responses
 * recorded into that data.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.AProtocol;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequester;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.utils.MapPublisherData;

import java.util.Map;
import java.util.Set;

public class Requester extends AProtocol implements IRequester {

	@Override
	public Set<IResponse<Object>> makeRequest(final String topic, final IRequest<Object> request) {
		return this.postRequest(topic, request);
	}
	
	/**
	 * The request is wrapped in a RequesterResponderData whose map the anonymous publisher exposes
	 * on the topic. The publisher is added and then removed at once, and the responses are read
	 * from reqresp afterwards. The result holds only what was recorded into that map by then, and
	 * is empty if nothing was.
	 */
	private Set<IResponse<Object>> postRequest(final String topic, final IRequest<Object> request){
		RequesterResponderData reqresp = new RequesterResponderData();
		reqresp.setRequest(request);
		
		MapPublisherData data = new MapPublisherData(topic) {
			@Override
			public Map<Object, Object> getData(final String topic) {
				return reqresp.getMap();
			}
		};
		this.addPublisherData(data);
		
		this.removePublisherData(data);
		
		return reqresp.getResponses();
	}

}
