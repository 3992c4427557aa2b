package com.microchip.mcc.boardsupport.framework.interfaces.descriptions;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentPin;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

/**
 * Serializable description of a component: its pins, properties, states, nested children and
 * netlist, loadable from a jar entry, a class loader resource or a file.
 */
public interface IComponentDescription extends Serializable {
	
	/** The pin status when ignoring shorts */
	public final static String STATUS_IGNORE	= "ignore";
	
	/** The pin status when the pin is shorted to another */
	public final static String STATUS_SHORT	= "short";
	
	/** The pin status when the pin is open */
	public final static String STATUS_OPEN = "open";
	
	/** The state of a two-position device or unknown two-position device state */
	public final static String STATE_OPEN	= "open";
	
	/** the state of a two-position device in the closed position */
	public final static String STATE_CLOSE	= "close";
	
	/** the state of a two-position device in the on position */
	public final static String STATE_ON	= "on";
	
	/** the state of a two-position device in the off position */
	public final static String STATE_OFF = "off";
	
	/**
	 * STATE_OPEN and STATUS_OPEN are the same string, and STATUS_OPEN and STATUS_SHORT equal
	 * ShortedPinUtil's open and short values, so a change to one of these strings must be made to
	 * the others as well.
	 */
	public final static String STATE_HIGH	= "high";
	
	public final static String STATE_LOW = "low";
	
	public String getName();
	
	public String getReference();
	
	public String getGroup();
	
	public String getPartNumber();
	
	public String getStatus();
	
	public boolean isVisible();
	
	public boolean isEditable();
	
	public boolean isAutoload();
	
	public boolean isIgnore();
	
	public Set<IComponentPin> getPins();
	
	public Map<String,String> getProperties();
	
	public Map<String, String> getStates();
	
	public Map<String, IComponentDescription> getChildren();
	
	public Set<IComponentNet> getNetlist();
	
	public void addPin(IComponentPin pin);
	
	public void addProperty(String name, String value);
	
	public void addState(String name, String caption);
	
	public void addChild(IComponentDescription child);
	
	public void addNet(IComponentNet net);
	
	/**
	 * Each load reads a description from its source and returns the result.
	 */
	public IComponentDescription load(JarFile jar, String entry);
	
	public IComponentDescription load(ClassLoader loader, String path);
	
	public IComponentDescription load(File file);
	
	public String toString();
	
	public boolean equals(Object o);
	
	public int hashCode();
	
	public Map<Object,Object> getMap();
}
