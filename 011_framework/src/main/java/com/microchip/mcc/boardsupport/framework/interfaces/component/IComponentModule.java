/*
 * Module contract for a component: it names its controller class, controller, description, fixed
 * name, component name and category. It reports through supports whether a description fits a
 * device, and getParent and getBean are narrowed to component types so callers need no casts.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.component;

import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;

public interface IComponentModule extends IModule, IDynamicModule 
{	
	public Class<?> getControllerClass();
	
	public IComponentController getController();
	
	public IComponentDescription getDescription();
	
	public boolean supports(IComponentDescription description, DeviceDescription device);
	
	@Override
	public IComponentModule getParent();
	
	@Override
	public IComponentBean getBean();
	
	public String getModuleFixedName();
	
	public String getComponentName();
	
	public String getModuleCategory();
}
