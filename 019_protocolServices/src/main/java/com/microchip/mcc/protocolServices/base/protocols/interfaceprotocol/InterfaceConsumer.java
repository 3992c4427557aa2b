/*
 * Lets a module read another module's data and ask it to change, all over topics named after the
 * bean's module name. bind must run before the other calls: it creates the Requester, subscribes
 * to "<module>/data" and publishes on "<module>/modify". Each data map that arrives is wrapped as
 * ModuleData and cached, and getModuleData refreshes the subscription and returns that cache.
 * requestChange stores the pending change data, publishes it on the modify topic, then sends the
 * same map as a "changeRequest" action on "<module>/action". It reports whether the first response
 * succeeded.
 */
package com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.APublisherData;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.AProtocol;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Request;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Requester;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public abstract class InterfaceConsumer extends AProtocol implements IInterfaceConsumer {
	
	/**
	 * Created and bound in bind and released in unbind, so it is null before bind.
	 */
	private Requester pRequester;
	
	private ASubscriberData<Map<Object,Object>> subModuleData;
	private APublisherData<Map<Object,Object>> pubModifyData;
	
	/**
	 * Last module data received on the data topic, or null when the topic had no map; written only
	 * by ModuleDataSubscriber.onChanged.
	 */
	private IModuleDataReader data;
	/**
	 * Pending change data from the latest requestChange; ModifyDataPublisher.getData reads it when
	 * the modify topic is published.
	 */
	private IModuleDataReader mdata;
	
	private IProtocolBean bean;
	
	/**
	 * The assert runs only with assertions enabled; otherwise a null bean is stored, and bind
	 * fails when it reads the module name.
	 */
	public InterfaceConsumer(IProtocolBean bean) {
		assert null!=bean;
		this.bean=bean;
	}
	
	/**
	 * Leaves bean null, and bind dereferences getBean(), so getBean must return a bean before bind
	 * is called.
	 */
	protected InterfaceConsumer() {
	}
	
	@Override
	public IProtocolBean getBean() {
		return this.bean;
	}
	
	@Override
	public void bind(IModuleController contoller) {
		super.bind(contoller);
		
		this.pRequester = new Requester();
		this.pRequester.bind(contoller);
		
		IProtocolBean b = this.getBean();
		
		final String mname = b.getModuleName();

		// Built with this.new so the inner subscriber can write the enclosing instance's data
		// field.
		this.subModuleData = this.new ModuleDataSubscriber(mname+"/data");
		this.addSubscriberData(this.subModuleData);
		
		this.pubModifyData = this.new ModifyDataPublisher(mname+"/modify");
		this.addPublisherData(this.pubModifyData);
	}
	
	@Override
	public void unbind() {
		// Dereferences the fields set in bind without null checks, so it requires a prior bind.
		this.pRequester.unbind();
		this.subModuleData.unsubscribe();
		this.pubModifyData.unpublish();
		super.unbind();
	}
	
	@Override
	public boolean requestChange() {
		// mdata must be assigned before publish, because the modify publisher's getData reads it
		// at publish time.
		this.mdata = this.getChangeRequestData();
		this.publish(this.pubModifyData);
		final Map<Object,Object> map = this.mdata!=null? this.mdata.getMap():null;
		// Sends the same map that was just published, or null when there is no change data.
		final IResponse<Object> response = this.makeRequest("changeRequest", map);
		return response.isSuccess();
	}
	
	private <T> T getNullable(final Optional<T> opt) {
		if(opt.isPresent()) return opt.get();
		return null;
	}
	
	@Override
	public IModuleDataReader getModuleData() {
		// The returned value is whatever onChanged last stored; the refresh is requested first so
		// that a current value can be delivered before it is read.
		this.subModuleData.refresh();
		return this.data;
	}
	
	/**
	 * Sends the named action with o as its data to "<module>/action". No responses gives a logged
	 * warning and a FAILED response. With several responses it logs the count and returns
	 * whichever one the set iterator yields first; for a set of 2 that choice is not defined by
	 * order.
	 */
	public IResponse<Object> makeRequest(final String action, final Object o) {
		final IProtocolBean b = this.getBean();
		
		final String mname = b.getModuleName();
		
		final Set<IResponse<Object>> responses = this.pRequester.makeRequest(mname+"/action", new Request<Object>(action, o));
		
		if(responses.isEmpty()) {
			BaseLoggingService.Log.Warning(this.getClass(), "Failed to serve the request for mname="+b);
			return Response.FAILED("Failed to serve the request for bean="+b);
			
		}
		if(responses.size()>1) {
			BaseLoggingService.Log.Warning(this.getClass(), "Multiple responses #"+responses.size()+" recevied for bean"+b);
		}
		return responses.iterator().next();
	}

	@Override
	public String getModuleName() {
		return this.getBean().getModuleName();
	}
	
	/**
	 * Caches each new value from the data topic as ModuleData, and clears the cache when no value
	 * is present.
	 */
	private class ModuleDataSubscriber extends ASubscriberData<Map<Object,Object>> {

		private final Set<String> topics = new HashSet<String>();
	    
		public ModuleDataSubscriber(final String topic) {
			this.topics.add(topic);
		}
		
		@Override
		public void onChanged(final IPublisher publisher, final String topic,
				final java.util.Optional<Map<Object, Object>> oldValue,
				final java.util.Optional<Map<Object, Object>> newValue) {
			final Map<Object,Object> newMap = InterfaceConsumer.this.getNullable(newValue);
			if(null!=newMap) InterfaceConsumer.this.data = new ModuleData(newMap);
			else InterfaceConsumer.this.data = null;
		}
		
		@Override
		public Set<String> getTopics() {
			return Collections.unmodifiableSet(this.topics);
		}

		@Override
		public Map<Object, Object> parse(Object data) {
			// Anything other than a Map parses to null, which onChanged then treats as no data.
			if(data instanceof Map) {
				return (Map<Object,Object>)data;
			}
			else return null;
		}
	}
	
	/**
	 * Publishes the consumer's pending change data on the modify topic, or null when none is set.
	 */
	private class ModifyDataPublisher extends ABasePublisherData<Map<Object,Object>> {

		public ModifyDataPublisher(final String topic) {
			super(topic);
		}

		@Override
		public Map<Object, Object> getData(String topic) {
			final IModuleDataReader md = InterfaceConsumer.this.mdata;
			if(md!=null) return md.getMap();
			return null;
		}
	}
	
}
