/*
 * A pin with a string number, name and group plus a raw map; serializable, cloneable and
 * comparable with any object.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.component;

import java.io.Serializable;
import java.util.Map;

public interface IComponentPin extends Serializable, Cloneable, Comparable<Object> {
	
	public String getNumber();
	
	public String getName();
	
	public String getGroup();
	
	public Map<Object,Object> getMap();
	
	public String toString();
	
	public boolean equals(Object o);
	
	public int hashCode();
}
