/*
 * Combines a Requester and a Responder under one protocol, with one topic for incoming requests
 * that is also the default for outgoing ones.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.AProtocol;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequesterResponder;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;

import java.util.Set;

public class RequesterResponder extends AProtocol implements IRequesterResponder {

	private final Requester requester = new Requester();
	private final Responder responder;
	private final String topic;
	
	/**
	 * The topic is where the responder listens and where the one-argument makeRequest sends.
	 */
	public RequesterResponder(final String topic){
		this.responder = new Responder(topic);
		this.topic = topic;
	}
	
	@Override
	public void bind(IModuleController mc) {
		// The parent is bound first, then both parts; unbind releases the parts before the parent.
		super.bind(mc);
		requester.bind(mc);
		responder.bind(mc);
	}
	
	@Override
	public void unbind() {
		requester.unbind();
		responder.unbind();
		super.unbind();
	}
	
	@Override
	public void setRequestHandler(IActionEventHandler handler) {
		this.responder.setRequestHandler(handler);
	}

	@Override
	public Set<IResponse<Object>> makeRequest(String topic, IRequest<Object> request) {
		return this.requester.makeRequest(topic, request);
	}
	
	/**
	 * Shortcut that sends to this object's own topic, so a request can reach its own responder as
	 * well.
	 */
	public Set<IResponse<Object>> makeRequest(IRequest<Object> request) {
		return this.requester.makeRequest(this.topic, request);
	}
	
	@Override
	public final void addAction(final String actionname, IActionEventHandler handler) {
		this.responder.addAction(actionname, handler);
	}
}
