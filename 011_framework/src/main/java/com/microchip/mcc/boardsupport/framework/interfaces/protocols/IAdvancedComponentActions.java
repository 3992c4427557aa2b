package com.microchip.mcc.boardsupport.framework.interfaces.protocols;

import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectionBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.protocols.componentprotocol.IComponentActions;

import java.util.Map;
import java.util.Set;

/**
 * Component actions extended with net queries; each ACTION key names the matching method on the
 * component server.
 */
public interface IAdvancedComponentActions extends IComponentActions
{
	/**
	 * Key to call analyzeNets on the component server
	 */
	public final static String ACTION_ANALYZENETS = "analyzeNets";
	
	/**
	 * Key to call getNetsForPin on the component server
	 */
	public final static String ACTION_GETNETSFORPIN = "getNetsForPin";
	
	/**
	 * Key to call getPinsForNet on the component server
	 */
	public final static String ACTION_GETPINSFORNET = "getPinsForNet";
	
	public Set<IConnectionBean> getNetsForPin(IConnectorBean bean);
	
	public Set<IConnectorBean> getPinsForNet(IConnectionBean net);
	
	/**
	 * Takes pin groups keyed by name and returns a map of the same type.
	 */
	public Map<String,Set<String>> analyzeNets(IComponentBean bean, Map<String, Set<String>> pinGroups);
}
