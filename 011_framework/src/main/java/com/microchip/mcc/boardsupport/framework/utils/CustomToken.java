/*
 * Holds a token key and reads or writes its value through the current project's token store, which
 * is fetched anew on each call. With no key bound, reads give null or false and writes do nothing.
 */
package com.microchip.mcc.boardsupport.framework.utils;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.beans.PropertyVetoException;

public class CustomToken {
	
	private ITokenKey boundKey;
	public void setTokenKey(ITokenKey key) {
		
		// A null key is ignored, so a bound key can be replaced but never cleared.
		if (key == null)
			return;
		this.boundKey = key;
	}
	
	public ITokenKey getTokenKey() {
		return boundKey;
	}
	
	public String getTokenValue() {
		if (null == boundKey)
			return null;
		String value = null;
		// A key with no stored value reads as null; stored values are cast to String.
		if (hasTokenValue())
		 value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(boundKey);
		else
			return null;
		return value;
	}
	
	public boolean hasTokenValue() {
		if (null == boundKey)
			return false;
		return ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(boundKey);
	}
	
	public boolean hasTokenKey() {
		if (null == boundKey)
			return false;
		return ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(boundKey);
	}
	
	public void setTokenValue(String value) throws PropertyVetoException {
		if (null == boundKey)
			return;
		ITokenStore store = ServiceFactory.getProjectService().getProject().getTokenStore();
		String oldValue = this.getTokenValue();
		String tokenName = this.getTokenKey().getName();
		store.setValue(boundKey, value);
	}
	
	public static int compare(CustomToken o1, CustomToken o2) {
		// Null tokens and missing values both compare as "", e.g. null against "a" gives -1.
		String val1 = (o1==null) ? "" : (o1.getTokenValue() == null) ? "" : o1.getTokenValue();
		String val2 = (o2==null) ? "" : (o2.getTokenValue() == null) ? "" : o2.getTokenValue();
		
		return val1.compareTo(val2);
	}
}
