/*
 * Maps one "connect" XML element, a component name and a pin string, and compares by value on both
 * fields, so a net's connection list can use contains to skip duplicates.
 */
package com.microchip.mcc.boardsupport.framework.base.descriptions;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "connect", strict = false)
public class ConnectionDescription {

    private static final long serialVersionUID = -2622479146380735025L;
    
    @Attribute(name = "component", required = false)
    protected String component;

    @Attribute(name = "pin", required = false)
    protected String pinNumber;
    
    protected ConnectionDescription(){}

    protected ConnectionDescription(String componentName, String pinNumber){
        this.component = componentName;
        this.pinNumber = pinNumber;
    }

    protected ConnectionDescription(ConnectionDescription that) {
        component = that.getComponentName();
        pinNumber = that.getPinNumber();
    }


    public String getComponentName(){
        return component;
    }

    public String getPinNumber() {
        return pinNumber;
    }

    /**
     * Two connections are equal when both component and pin match; null matches null.
     */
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
        final ConnectionDescription other = (ConnectionDescription) obj;
        if (!Objects.equals(this.component, other.component)) {
            return false;
        }
        if (!Objects.equals(this.pinNumber, other.pinNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 47 * hash + Objects.hashCode(this.component);
        hash = 47 * hash + Objects.hashCode(this.pinNumber);
        return hash;
    }

    /**
     * Prints as component/pin, for example "U1/3"; a null part prints as "null".
     */
    @Override
    public String toString() {
        return component+"/"+pinNumber;
    }
}
