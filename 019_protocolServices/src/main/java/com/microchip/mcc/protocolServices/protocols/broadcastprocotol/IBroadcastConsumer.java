/*
 * Consumer side of the broadcast protocol: it sends requests and adds component, firmware and
 * filtered lookups to the broadcast actions. It binds to a module controller through bind and
 * unbind.
 */
package com.microchip.mcc.protocolServices.protocols.broadcastprocotol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequester;

import java.util.Set;

public interface IBroadcastConsumer extends IRequester, IBroadcastActions {

	/**
	 * Filter for discoverWithCriteria: select returns true to keep a protocol bean in the result
	 * set.
	 */
	public static interface ICriteria {
		public boolean select(IProtocolBean protocolBean);
	}	
	
	// module binding
	public void bind(IModuleController moduleController);
	public void unbind();	
	
	public IComponentBean discoverComponent(String name);
	/**
	 * Looks firmware up by component name rather than by bean, returning a set of firmware beans.
	 */
	public Set<IFirmwareBean> discoverFirmware(String componentName);
	public Set<IProtocolBean> discoverWithCriteria(ICriteria criteria);
	
}
