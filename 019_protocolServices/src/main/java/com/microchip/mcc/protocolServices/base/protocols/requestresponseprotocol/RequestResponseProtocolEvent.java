/*
 * Event raised for a received action request; it carries the request and exposes source and target
 * typed as module controllers.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.events.AProtocolEvent;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;

public class RequestResponseProtocolEvent extends AProtocolEvent implements IActionEvent {
	
	private final IRequest<Object> request;
	
	public RequestResponseProtocolEvent(RequestResponseProtocolEventType type, IModuleController source, IModuleController target, final IRequest<Object> request) {
		super(type, source, target);
		this.request = request;
	}
	
	@Override
	public IRequest<Object> getRequest() {
		return this.request;
	}
	
	@Override
	public IModuleController getSource() {
		// The asserts check only with assertions enabled; without them a non-controller source
		// fails at the cast with ClassCastException.
		Object o = super.getSource();
		assert null!=o;
		assert o instanceof IModuleController;
		return (IModuleController)o;
	}
	
	@Override
	public IModuleController getTarget() {
		// Same checks as getSource, applied to the target.
		Object o = super.getTarget();
		assert null!=o;
		assert o instanceof IModuleController;
		return (IModuleController)o;
	}
	
	@Override
	public String toString() {
		// A null request prints as "null", so toString works for events built without a request.
		Object r = null==this.getRequest()?"null":this.getRequest();
		return super.toString()+" [Request="+r+"]";
	}
	
	
}
