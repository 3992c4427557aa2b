/*
 * A numbered, named net with string properties, mapping each string key to a set of connected pin
 * strings; serializable and cloneable.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.component;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public interface IComponentNet extends IProperties, Serializable, Cloneable {
	
	public int getNumber();
	
	public String getName();
	
	public Map<String, Set<String>> getConnectedPins();
	
	public String toString();
	
	public boolean equals(Object o);
	
	public int hashCode();
}
