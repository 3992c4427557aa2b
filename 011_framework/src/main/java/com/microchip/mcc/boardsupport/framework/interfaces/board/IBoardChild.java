/*
 * Declares a board child: a component that is loaded and unloaded, bound and unbound, and
 * reloaded. It exposes a description, its selected and supported hardware beans, and token keys
 * for its custom name, enabled flag, part and prototype. It also gives token event handlers keyed
 * by token key, firmware info and a hook to announce component changes.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.board;

import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.utils.ITokenEventHandler;

import java.util.Map;
import java.util.Set;

public interface IBoardChild 
{
	public void load();
	
	public void unload();
	
	public void bind();
	
	public void unbind();
	
	public IComponentDescription getDescription();
	
	public String getComponentName();
	
	public IComponentBean getSelectedHardware();
	
	public Set<IComponentBean> getSupportedHardware();
	
	public ITokenKey getCustomNameTokenKey();
	
	public ITokenKey getEnabledTokenKey();
	
	public ITokenKey getPartKey();
	
	public ITokenKey getPrototypeKey();
	
	public Map<ITokenKey,ITokenEventHandler> getTokenEventHandlers();

	public String toString();

	public Map<Object,Object> getFirmwareInfo();
	
	public void notifyComponentChange();
	
	public void reload();
	
	public void reloaded();
}
