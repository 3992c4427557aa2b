/*
 * Pin and component actions shared by component consumers and producers. Methods marked out return
 * data to the caller, and the notify methods pass a change on. Each ACTION_ constant's string
 * equals the name of the method it goes with, so action names and methods line up one to one.
 */
package com.microchip.mcc.protocolServices.protocols.componentprotocol;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;

import java.util.Map;
import java.util.Set;

public interface IComponentActions {

	public final static String ACTION_REFRESHPINS = "refreshPins";

	/**
	 * Takes a component bean and returns nothing.
	 */
	public void refreshPins(IComponentBean controller);

	public /* out */ Set<Function> getPinFunctions(IComponentBean controller);
	/**
	 * Keyed by connector bean, each entry holding a set of connector beans.
	 */
	public /* out */ Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(IComponentBean controller);	
	/**
	 * Keyed by pin function, each entry holding the set of connector beans for that function.
	 */
	public /* out */ Map<Function, Set<IConnectorBean>> getPinFunctionOptions(IComponentBean controller);	

	public /* out */ Map<Object, Object> getComponentInfo(IComponentBean controller);
	/**
	 * Takes a firmware bean, not a component bean, though the parameter is named controller.
	 */
	public /* out */ Map<Object, Object> getFirmwareInfo(IFirmwareBean controller);	
	
	public /* out */ void notifyComponentChange(IComponentBean controller);
	/**
	 * Passes the firmware bean together with the component bean.
	 */
	public /* out */ void notifyFirmwareChange(IComponentBean controller, IFirmwareBean firmware);
	
	/**
	 * Method names used as action names; keep each string equal to its method name when renaming
	 * either.
	 */
	public final static String ACTION_GETPINFUNCTIONS = "getPinFunctions";
	public final static String ACTION_GETPINCONNECTIONS = "getPinConnections";
	public final static String ACTION_GETPINFUNCTIONOPTIONS = "getPinFunctionOptions";
	public final static String ACTION_GETCOMPONENTINFO = "getComponentInfo";
	public final static String ACTION_GETFIRMWAREINFO = "getFirmwareInfo";
	public final static String ACTION_NOTIFYCOMPONENTCHANGE = "notifyComponentChange";
	public final static String ACTION_NOTIFYFIRMWARECHANGE = "notifyFirmwareChange";
				
}
