/*
 * A numbered net that holds a name, string properties, and a map from component name to the set of
 * pins that component has on the net. The copy constructor gives the new net its own number and
 * copies the properties and each pin set into fresh collections, so changing the copy's maps or
 * sets leaves the source's untouched. Equality and hashing depend only on the number.
 */
package com.microchip.mcc.boardsupport.framework.base.component;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ComponentNet implements IComponentNet {
    
    private static final long serialVersionUID = -4855339333675265674L;

    protected int number;
    
    protected String name;   
    
    /**
     * Null after the default constructor, in which case getProperties returns null too.
     */
    protected Map<String,String> mapProperties;
    
    /**
     * Map the list of pins connected on a particular component, on this net
     */
    protected Map<String, Set<String> > mapComponentPins;

    
    public ComponentNet() {
    }
    
    
    public ComponentNet(int number, IComponentNet that) {
        this.number = number;
        this.name = that.getName();
        // The source's properties must be non-null, because the HashMap copy constructor throws
        // NullPointerException on null.
        this.mapProperties = new HashMap<>(that.getProperties());
        this.mapComponentPins = new HashMap<>();     
        // For each component and its associated pins copy
        if (null != that.getConnectedPins()) { // may not be set upstream
            for (Map.Entry<String,Set<String>> entry : that.getConnectedPins().entrySet()) {
                String componentName = entry.getKey();
                Set<String>componentPins = entry.getValue();
                if (!mapComponentPins.containsKey(componentName)) {
                    mapComponentPins.put(componentName, new HashSet<>());
                }
                // Pins are added to a new HashSet instead of reusing the source set, which keeps
                // the copy's sets independent.
                componentPins.stream().forEach(componentPin -> {
                    mapComponentPins.get(componentName).add(componentPin);
                    
                });
            }      
        }
    }
 
    
    @Override
    public int getNumber() {
        return number;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public Map<String,String> getProperties() {
        return mapProperties;
    }
    

    @Override
    public Map<String, Set<String> > getConnectedPins() {
        // A net made with the default constructor reports an empty, unmodifiable map instead of
        // null.
        if (null == mapComponentPins) {
            return Collections.emptyMap();
        }
        return mapComponentPins;
    }
    
    @Override
    public String toString() {
        return String.format("Net#%s", getName());
    }

    
    @Override
    public int hashCode() {
        // Only the number feeds the hash; for example, number 3 gives 17 * 5 + 3 = 88.
        int hash = 5;
        hash = 17 * hash + this.number;
        return hash;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ComponentNet other = (ComponentNet) obj;
        // Name, properties and pins are ignored, so two nets with the same number are equal.
        if (this.number != other.number) {
            return false;
        }
        return true;
    }

}
