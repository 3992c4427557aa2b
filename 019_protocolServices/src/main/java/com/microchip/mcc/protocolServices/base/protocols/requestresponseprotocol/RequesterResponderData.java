/*
 * Map-backed carrier for one request and its responses. It stores the keys "requestname" and
 * "requestdata". Under "responses" it keeps a nested map from each responder to a packet map with
 * "responseresult" and "responsedata".
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.core.util.CastUtils;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponder;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class RequesterResponderData extends MapData {

	private static final long serialVersionUID = 6294154647861370580L;

	protected RequesterResponderData(){
		super(serialVersionUID);
	}
	
	protected RequesterResponderData(final Map<Object, Object> map){
		super(serialVersionUID, map);
	}
	
	/**
	 * A null request stores both keys with null values.
	 */
	protected void setRequest(final IRequest<Object> request) {
		String name = null;
		Object data = null;
		if(null!=request) {
			name = request.getName();
			data = request.getData();
		}
		this.put("requestname", name).put("requestdata", data);
	}

	/**
	 * Missing keys give a Request with null name or data; a stored name is converted to String
	 * through CastUtils.
	 */
	protected IRequest<Object> getRequest() {
		Optional<Object> oReqName = this.get("requestname");
		final String requestName = oReqName.isPresent() ? 
				(String) CastUtils.convertObject(oReqName.get(), String.class) : null;
		
		final Optional<Object> oReqData = this.get("requestdata");
		final Object requestData = oReqData.isPresent() ? 
				CastUtils.convertObject(oReqData.get(), Object.class) : null;
		
		return new Request<Object>(requestName, requestData);
	}

	protected boolean hasResponded(final IResponder responder) {
		return this.subResponses().hasResponse(responder);
	}

	/**
	 * Records the responder with an empty packet. getResponses later turns that entry into a
	 * Response with result false and data null, because getResult defaults to false.
	 */
	protected void markResponded(final IResponder responder) {
		this.subResponses().addResponse(responder, null);
	}
	
	protected void addResponse(IResponder responder, IResponse<Object> response) {
		this.subResponses().addResponse(responder, response);
	}
	
	protected Set<IResponse<Object>> getResponses(){
		final ResponsesData rd = this.subResponses();
		return rd.getResponses();
	}
	
	/**
	 * Creates the "responses" entry on first use. Every call builds a new ResponsesData wrapper
	 * around the object stored under that key.
	 */
	private ResponsesData subResponses() {
		if(!this.contains("responses")) {
			this.put("responses", new ResponsesData().getMap());
		}
		Optional<Object> opt = this.get("responses");
		//should always be present in the map
		assert opt.isPresent();
		return new ResponsesData(opt.get());
	}
	
	private static class ResponsesData extends MapData {

		private static final long serialVersionUID = -5023122517459499812L;
		
		private ResponsesData() {
			super(serialVersionUID);
		}
		
		private ResponsesData(final Object map) {
			super(serialVersionUID, map);
		}
		
		private boolean hasResponse(final IResponder responder) {
			assert null!=responder;
			
			final Optional<Object> opt = this.get(responder);
			return opt.isPresent();
		}
		
		private void addResponse(IResponder responder, final IResponse<Object> response) {
			assert null!=responder;
			this.put(responder, new ResponsePacketData(response).getMap());
		}
		
		/**
		 * Null responder keys and non-Map values are skipped. Each remaining packet becomes a new
		 * Response built from its result and data.
		 */
		private Set<IResponse<Object>> getResponses(){
			final Set<IResponse<Object>> processedResponses = new HashSet<IResponse<Object>>();
			for(Map.Entry<Object, Object> entry: this.getMap().entrySet()) {
				Object responder = entry.getKey();
				if(null==responder) continue;
				Object value = entry.getValue();
				
				if(!(value instanceof Map)) continue;
				ResponsePacketData rd = new ResponsePacketData(value);
				processedResponses.add(new Response<Object>(rd.getResult(), rd.getData()));
			}
			return processedResponses;
		}

		private class ResponsePacketData extends MapData {

			private static final long serialVersionUID = -409477404423374580L;
			
			/**
			 * A null response leaves the packet empty, which reads back as result false and data
			 * null.
			 */
			private ResponsePacketData(final IResponse<Object> response) {
				super(serialVersionUID);
				if(null!=response) {
					super.put("responseresult", response.isSuccess()).put("responsedata", response.getData());
				}
			}
			
			private ResponsePacketData(final Object obj) {
				super(serialVersionUID, obj);
			}
			
			/**
			 * A missing or unconvertible result reads as false; for example, an empty packet gives
			 * false.
			 */
			private boolean getResult() {
				final Optional<Object> opt = this.get("responseresult");
				if(!opt.isPresent()) return false;
				final Boolean b = (Boolean) CastUtils.convertObject(opt.get(), Boolean.class);
				if(null==b) return false;
				return b;
			}
			
			private Object getData() {
				final Optional<Object> opt = this.get("responsedata");
				if(opt.isPresent()) {
					return opt.get();
				}
				return null;
			}
		}
	}

}
