/*
 * A component pin that Simple XML reads from "pin" elements, with a required number attribute and
 * optional name and group attributes; unknown attributes are tolerated. Equality and hashing use
 * the number alone. compareTo, by contrast, orders pins by group, then name, then number, and
 * compares all-digit values numerically. touch fills only the missing fields from another pin, and
 * getMap exports the three fields under their own names.
 */
package com.microchip.mcc.boardsupport.framework.base.component;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentPin;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.Map;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "pin", strict = false)
public class ComponentPin implements IComponentPin,Cloneable {
    
    private static final long serialVersionUID = 584920296609517021L;
    
    /**
     * equals dereferences this field, so a pin with a null number throws NullPointerException when
     * compared with equals.
     */
    @Attribute
    protected String number;
    
    @Attribute(required = false)
    protected String name;
    
    /**
     * Optional pin group.
     */
    @Attribute(required = false)
    protected String group;
    
    
    public ComponentPin() {
    }
    
    
    public ComponentPin(String number, String name) {
        this.number = number;
        this.name = name;
    }
    
    public ComponentPin(String number, String name, String group) {
        this.number = number;
        this.name = name;
        this.group = group;
    }    
    
    public ComponentPin(IComponentPin that) {
        this.number = that.getNumber();
        this.name = that.getName();
        this.group = that.getGroup();
    }
 
    
    @Override
    public Map<Object, Object> getMap() {
        MapData cdmd = new MapData(serialVersionUID);
        cdmd.put("number", getNumber())
                .put("name", getName())
                .put("group", getGroup());
        return cdmd.getMap();
    }

    
    public void touch(IComponentPin that) { 
        // Only null fields are filled; values that are already set are never overwritten.
        if (null==this.name) {
            this.name = that.getName();
        }
        if (null==this.number) {
            this.number = that.getNumber();
        }
        if (null==this.group) {
            this.group = that.getGroup();
        }
    }
    
    @Override
    public String getNumber() {
        return number;
    }
    
    @Override
    public String getName() {        
        return name;
    }
  

    @Override
    public String getGroup() {
        return group;
    }    
    
    
    @Override
    public boolean equals(Object obj) {
        // Subclasses of ComponentPin can compare equal too, as long as the numbers match.
        if (!(obj instanceof ComponentPin)) {
            return false;
        }
        ComponentPin that = (ComponentPin) obj;
        return this.number.equals(that.number);       
    }
    
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 29 * hash + Objects.hashCode(this.number);
        return hash;
    }
    
    
    @Override
    public int compareTo(Object o) {
        if (null == o) return 1;
        int comp;
        if (o instanceof IComponentPin) {
            IComponentPin that = (IComponentPin)o;
           
            // Group weighs most, then name, then number
            int iGrp = compareLiterals(this.getGroup(), that.getGroup());
            // Each compareLiterals result is -1, 0 or 1, so the weighted sum keeps the sign of the
            // first key that differs: with equal groups, a name result of -1 and a number result
            // of 1 give -100 + 1 = -99, and the name decides.
            iGrp *= 1000; 
            
            int iName = compareLiterals(this.getName(), that.getName());  
            iName *= 100; 

            int iNumber = compareLiterals(this.getNumber(), that.getNumber());
            comp = iGrp + iName + iNumber;
        } else {
            // Objects that are not pins are ordered by the difference of the hash codes.
            comp = hashCode() - o.hashCode();
        }
        return comp;
    }
    
    /**
     * Gives -1, 0 or 1. Two all-digit values compare numerically; anything else compares as
     * strings. A null sorts before a non-null value, and two nulls are equal. All-digit values
     * must fit in an int, or parseInt throws NumberFormatException.
     */
    private int compareLiterals(String lit1, String lit2) throws NumberFormatException{

        int iName = 0;
        if (lit1 != null && lit2 != null) {
            // Empty strings go to the string comparison and are never parsed.
            if ((lit1.isEmpty() || lit2.isEmpty()) ||
                    !lit1.chars().allMatch(Character::isDigit) ||
                    !lit2.chars().allMatch(Character::isDigit)) {

                // For example, "A10" against "A9" gives -1, because the character '1' sorts before
                // '9'.
                iName = Integer.signum(lit1.compareTo(lit2));

            } else {

                // For example, "10" against "9" gives 1 here, whereas comparing them as strings
                // would give -1.
                iName = Integer.compare(Integer.parseInt(lit1), Integer.parseInt(lit2));

            }
        } else if (lit1 != null) {
            iName = 1;
        } else if (lit2 != null) {
            iName = -1;
        }
        return iName;
    }
    
    @Override
    public String toString() {
        return String.format("Pin#%s", getNumber());
    }

}
