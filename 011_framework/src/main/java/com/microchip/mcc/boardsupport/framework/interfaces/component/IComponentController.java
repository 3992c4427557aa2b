/*
 * Controller contract for a component module that adds to the module controller and component
 * actions. It hands out the token manager, the token store, a broadcast consumer and the advanced
 * net actions. It also gives the pin functions and the connector beans offered for each function,
 * and two callbacks take the new component bean or firmware bean.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.component;

import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.protocols.broadcastprocotol.IBroadcastConsumer;
import com.microchip.mcc.protocolServices.protocols.componentprotocol.IComponentActions;

import java.util.Set;

public interface IComponentController extends IModuleController, IComponentActions
{
	/**
	 * Narrowed return type, so callers get a component module without a cast.
	 */
	@Override
	public IComponentModule getModule();
	
	public IAdvancedComponentActions getComponentServices();
	
	public CustomTokenManager getTokenManager();
	
	public ITokenStore getTokenStore();
	
	public IBroadcastConsumer getBroadcastService();
	
	public Set<Function> getPinFunctions();
	
	public Set<IConnectorBean> getPinFunctionOptions(Function function);
	
	public void onComponentChange(IComponentBean component);
	
	public void onFirmwareChange(IFirmwareBean firmware);
}
