/*
 * Keeps the CAN ID table as one tracked observable list of rows, which is edited in place so
 * listeners on getData see every change.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.moduleViewer.BaseViewer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CANModel extends BaseViewer
{
    @MCCTrackedProperty
    public ObservableList<CANIDRow> data = FXCollections.observableArrayList();


    public ObservableList<CANIDRow> getData()
    {
        return data;
    }
    
    public void add(CANIDRow canRow)
    {
        data.add(canRow);
    }
    
    public void remove(CANIDRow canRow)
    {
        // CANIDRow does not override equals, so this removes only this exact row object.
        data.remove(canRow);
    }
    
    public void removeAll()
    {
        data.clear();
    }
    
    
}
