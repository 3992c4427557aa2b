/*
 * Broadcast actions shared by consumers and producers: each name constant goes with one of the
 * discover, link and unlink methods.
 */
package com.microchip.mcc.protocolServices.protocols.broadcastprocotol;

import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

import java.util.Set;

public interface IBroadcastActions {
		
	public final static String ACTION_DISCOVER = "discover";
	public static final String ACTION_LINK = "link";
	public static final String ACTION_UNLINK = "unlink";
	
	public Set<IProtocolBean> discover(IProtocolBean protocolBean);
	/**
	 * Returns a bean for the link made between the controller and target beans under the given
	 * protocol name.
	 */
	public IProtocolBean link(IProtocolBean controllerBean, IProtocolBean targetBean, String protocolName);
	public boolean unlink(IProtocolBean controllerBean);
	
}
