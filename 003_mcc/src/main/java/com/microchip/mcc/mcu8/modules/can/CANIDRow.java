/*
 * Holds one row of the CAN ID table as five JavaFX string properties: ID, ID type, mask, filter
 * and receive buffer. Each property is marked as tracked, and each has the usual property, getter
 * and setter trio. The constructor takes the fields in the order ID, type, filter, mask, buffer.
 * toString and toList instead give them in the order ID, type, mask, filter, buffer.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CANIDRow
{
    /**
     * The fields are public final, so callers may bind to them directly, but the property objects
     * themselves can never be replaced.
     */
    @MCCTrackedProperty
    public final StringProperty canID = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty canMask = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty canFilter = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty canReceiveBuffer = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty canIdType = new SimpleStringProperty();

    /**
     * Leaves every property holding null, which is the SimpleStringProperty default, until its
     * setter is called.
     */
    public CANIDRow(){
        
    }
    
    /**
     * Note the argument order: the filter comes before the mask here, unlike in toList and
     * toString.
     */
    public CANIDRow(String canIDStr, String canIdType, String canFilterStr, String canMaskStr, String canReceiveBufferStr)
    {
        setCanID(canIDStr);
        setCanIdType(canIdType);
        setCanFilter(canFilterStr);
        setCanMask(canMaskStr);
        setCanReceiveBuffer(canReceiveBufferStr);
    }

    public final StringProperty canIDProperty()
    {
        return this.canID;
    }

    public final String getCanID()
    {
        return this.canIDProperty().get();
    }

    public final void setCanID(final String canID)
    {
        this.canIDProperty().set(canID);
    }
    
    public final StringProperty canMaskProperty()
    {
        return this.canMask;
    }

    public final String getCanMask()
    {
        return this.canMask.get();
    }

    public final void setCanMask(final String canMask)
    {
        this.canMaskProperty().set(canMask);
    }

    
    public final StringProperty canFilterProperty()
    {
        return this.canFilter;
    }

    
    public final String getCanFilter()
    {
        return this.canFilter.get();
    }

    
    public final void setCanFilter(final String canFilter)
    {
        this.canFilter.set(canFilter);
    }

    
    public final StringProperty canReceiveBufferProperty()
    {
        return this.canReceiveBuffer;
    }
    
    public final StringProperty canIdTypeProperty()
    {
        return this.canIdType;
    }
    
    public final String getCanReceiveBuffer()
    {
        return this.canReceiveBuffer.get();
    }

   public final String getCanIdType()
    {
        return this.canIdType.get();
    }
    
    public final void setCanReceiveBuffer(final String canReceiveBuffer)
    {
        this.canReceiveBuffer.set(canReceiveBuffer);
    }

    public final void setCanIdType(final String canIdType)
    {
        this.canIdType.set(canIdType);
    }    
    
    /**
     * For example, a row with ID "0x10", type "Std", mask "0x7FF", filter "F0" and buffer "RXB0"
     * prints as "{ 0x10, Std, 0x7FF, F0, RXB0}".
     */
    public String toString()
    {
        return String.format("{ %s, %s, %s, %s, %s}", getCanID(), getCanIdType(),getCanMask(), getCanFilter(), getCanReceiveBuffer());
    }
    
    /**
     * Builds a fresh five-element list on each call, in the same order as toString; unset fields
     * appear as null entries.
     */
    public List<String> toList()
    {
        List<String> canIDList = new ArrayList<String>();
        canIDList.add( getCanID() );
        canIDList.add( getCanIdType() );
        canIDList.add( getCanMask() );
        canIDList.add( getCanFilter() );
        canIDList.add( getCanReceiveBuffer() );
        
        return canIDList;
    }

}
