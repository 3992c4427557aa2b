/*
 * Component consumer that both sends and answers requests and exposes the component actions. It
 * binds to a module controller and receives component changes through onComponentChange.
 */
package com.microchip.mcc.protocolServices.protocols.componentprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequesterResponder;

public interface IComponentConsumer extends IRequesterResponder, IComponentActions {
	
	// module binding
	public void bind(IModuleController moduleController);
	public void unbind();	
	
	// implementation methods
	public /* notify */ void onComponentChange(IComponentBean controller);
	
}
