/*
 * Serves the producer side of the same module interface, keyed on the bean's module name. bind
 * wires three topics. A Responder on "<module>/action" routes each request through handleRequest
 * to a handler registered by action name. A publisher on "<module>/data" exposes getModuleData,
 * and a subscriber on "<module>/modify" records each requester's change data by its controller. A
 * "changeRequest" action rebuilds that record, asks onChangeRequest whether to accept, and answers
 * with the result. refresh republishes the module data.
 */
package com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.AProtocol;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Responder;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceProducer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class InterfaceProducer extends AProtocol implements IInterfaceProducer {
	
	private Responder pResponder;
	private APublisherData<Map<Object,Object>> pubModuleData;
	private ASubscriberData<Map<Object,Object>> subModifyData;

	/**
	 * Change data per requesting controller; entries are added or removed by ModifyDataSubscriber
	 * and the map is emptied by refreshChangeRequestData.
	 */
	private HashMap<IModuleController, IModuleDataReader> mapModifyData = new HashMap<IModuleController, IModuleDataReader>();
	
	/**
	 * Action name to handler. A later addAction with the same name replaces the earlier handler,
	 * including the built-in "changeRequest" one.
	 */
	private final Map<String, IActionEventHandler> mapActions;
	
	private final IProtocolBean bean;
	
	public InterfaceProducer(final IProtocolBean bean){
		super();
		assert null!=bean;
		this.mapActions = new HashMap<String, IActionEventHandler>();
		this.bean=bean;
		// Registered in the constructor so every producer answers "changeRequest" before any
		// subclass actions are added.
		this.addAction("changeRequest", new ActionChangeRequest());
	}
	
	protected IProtocolBean getBean() {
		return this.bean;
	}
	
	@Override
	public void bind(IModuleController contoller) {
		super.bind(contoller);
		final String mname = this.getBean().getModuleName();
		
		this.pResponder = new Responder(mname+"/action");
		// Every request on the action topic is dispatched through handleRequest, which picks the
		// handler by action name.
		this.pResponder.setRequestHandler(this::handleRequest);
		this.pResponder.bind(contoller);
		
		final String publishTopic = mname+"/data";
		this.pubModuleData = this.new ModuleDataPublisher(publishTopic);
		this.addPublisherData(this.pubModuleData);
		
		final String modifyTopic = mname+"/modify";
		this.subModifyData = this.new ModifyDataSubscriber(modifyTopic);
		this.addSubscriberData(this.subModifyData);
	}
	
	@Override
	public void unbind() {
		// The null checks let unbind run safely even when bind never ran.
		if(null!=pResponder) this.pResponder.unbind();
		if(null!=this.pubModuleData) pubModuleData.unpublish();
		if(null!=this.subModifyData) subModifyData.unsubscribe();
		super.unbind();
	}
	
	protected final void addAction(final String actionname, IActionEventHandler handler) {
		this.mapActions.put(actionname, handler);
	}

	@Override
	public Set<IModuleController> getChangeRequesters() {
		// Returns the HashMap's live key view, so it changes as change data arrives or is cleared.
		return mapModifyData.keySet();
	}

	@Override
	public IModuleDataReader getChangeRequestData(IModuleController requester) {
		return this.mapModifyData.get(requester);
	}
	
	/**
	 * Clearing first means that only requesters whose modify data arrives again through onChanged
	 * after the refresh stay in the map.
	 */
	protected void refreshChangeRequestData() {
		this.mapModifyData.clear();
		this.subModifyData.refresh();
	}

	private class ModifyDataSubscriber extends ASubscriberData<Map<Object,Object>> {
		
		private final Set<String> topics = new HashSet<String>();
		
		public ModifyDataSubscriber(final String topic) {
			this.topics.add(topic);
		}
		
		@Override
		public void onChanged(IPublisher publisher, String topic,
				java.util.Optional<Map<Object, Object>> oldValue,
				java.util.Optional<Map<Object, Object>> newValue) {
			
			// An absent value drops the requester's entry; a present one replaces it with a fresh
			// ModuleData wrapper.
			if(!newValue.isPresent()) {
				InterfaceProducer.this.mapModifyData.remove(publisher.getController());
			}
			else {
				final Map<Object,Object> map = newValue.get();
				final IModuleDataReader cd = new ModuleData(map);
				InterfaceProducer.this.mapModifyData.put(publisher.getController(), cd);
			}
		}
		
		@Override
		public Set<String> getTopics() {
			return Collections.unmodifiableSet(this.topics);
		}
		
		@Override
		public Map<Object, Object> parse(Object data) {
			if(data instanceof Map) {
				return (Map<Object,Object>)data;
			}
			return null;
		}
	}
	
	/**
	 * Missing request or name gives "Action name not specified". An unregistered name such as
	 * "reset" gives "Action 'reset' not supported". Otherwise the registered handler's response is
	 * returned unchanged.
	 */
	protected IResponse<Object> handleRequest(final IActionEvent event) {
		IRequest<Object> request = event.getRequest();
		
		if(null==request || null==request.getName()) return Response.FAILED("Action name not specified");
		
		if(!this.mapActions.containsKey(request.getName())) return Response.FAILED("Action '"+request.getName()+"' not supported");
		
		IActionEventHandler handler = this.mapActions.get(request.getName());
		
		return handler.handle(event);
	}

	@Override
	public void refresh() {
		// Publishing triggers ModuleDataPublisher.getData, which reads getModuleData at that
		// moment.
		this.publish(this.pubModuleData);
	}
	
	//action handlers --------------------------------------------------------------------
	
	protected class ActionChangeRequest implements IActionEventHandler{

		@Override
		public IResponse<Object> handle(IActionEvent event) {
			
			final IModuleController source = event.getSource();
			
			final IRequest<Object> request = event.getRequest();
			
			final Object odata = request.getData();
			
			final IModuleDataReader md = null != odata ? new ModuleData(odata) : null;
			
			InterfaceProducer.this.refreshChangeRequestData();
			
			final boolean changeRequest = InterfaceProducer.this.onChangeRequest(source);
			
			return new Response<Object>(changeRequest, null);
		}
	}

	/**
	 * Supplies the producer's current module map to the data topic, or null when getModuleData
	 * returns null.
	 */
	private class ModuleDataPublisher extends ABasePublisherData<Map<Object,Object>> {

		public ModuleDataPublisher(final String topic) {
			super(topic);
		}

		@Override
		public Map<Object, Object> getData(final String topic) {
			final IModuleDataReader data = InterfaceProducer.this.getModuleData();
			return data!=null? data.getMap():null;
		}
	}
}
