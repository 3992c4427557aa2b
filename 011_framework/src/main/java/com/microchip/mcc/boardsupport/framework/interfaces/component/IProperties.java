/*
 * Exposes a string-to-string property map; IComponentNet extends it.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.component;

import java.util.Map;

public interface IProperties {
	
	public Map<String,String> getProperties();
}
