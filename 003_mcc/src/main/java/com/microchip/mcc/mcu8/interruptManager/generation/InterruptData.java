/*
 * Describes one generated interrupt for the code templates. It is backed either by a peripheral
 * module description or by a manager description, depending on which constructor was used, and
 * stores the order, ISR name, priority bit name and priority label. The flag and enable bit names
 * are looked up from that description by interrupt name. GenerationHelper sets first and
 * isISRSupported after construction.
 */
package com.microchip.mcc.mcu8.interruptManager.generation;

import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;

public class InterruptData {
    private final String name;
    /**
     * Each constructor sets only one of module and manager. If that argument is null, both stay
     * null and the name getters return "".
     */
    private PeripheralModuleDescription module;
    private ManagerModuleDescription manager;
    private final int order;
    private final String isrFuntionName;
    private final String priorityBitName;
    /**
     * Set by GenerationHelper only on the lowest-order entry of a sorted high or low list.
     */
    private boolean first = false;
    /**
     * Both constructors overwrite this default with the label they are given.
     */
    private String priority = "low_priority";
    private boolean isISRSupported = true;

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return first;
    }

    public InterruptData(String name,PeripheralModuleDescription module,int order,String isrFuntionName,String priorityBitName,String priority) {
        this.name =name;
        this.module = module;
        this.order = order;
        this.isrFuntionName = isrFuntionName;
        this.priorityBitName = priorityBitName;
        this.priority =priority;

    }
    public InterruptData(String name,ManagerModuleDescription manager,int order,String isrFuntionName,String priorityBitName,String priority) {
        this.name =name;
        this.manager = manager;
        this.order = order;
        this.isrFuntionName = isrFuntionName;
        this.priorityBitName = priorityBitName;
        this.priority =priority;
    }
    public String getPriority() {
        return priority;
    }
   
    public String getName() {
        return name;
    }

    public String getPriorityBitName() {
        return priorityBitName;
    }

    public String getHandlerName() {
        return getFunctionName();    
    }
    
    public String getAPIFunctionName(){
        return getFunctionName();
    }
    
    /**
     * Both non-null branches return the same stored name. getHandlerName and getAPIFunctionName
     * delegate here, so all three give identical results.
     */
    public String getFunctionName() {
        if(module != null)
            return isrFuntionName;
        else if(manager != null)
            return isrFuntionName;
        return "";        
    }   
    public String getFlagName() {
        if(module != null)
            return this.module.getInterrupt(name).getFlag();
        else if(this.manager != null)
            return this.manager.getInterrupt(name).getFlag();
        return "";
    }
    
    /**
     * Manager-backed entries return "", so GenerationHelper's unsupported-module filter cannot
     * link them to a peripheral.
     */
    public String getModulename() {
        if(module != null)
            return this.module.getName();
        return "";
    }
    
    public String getEnableBitName() {
        if(module != null)
            return this.module.getInterrupt(name).getEnable();
        else if(this.manager != null)
            return this.manager.getInterrupt(name).getEnable();
        return "";
    }
    
    public int getOrder(){
        return order;
    } 
    
    public boolean getIsPeripheralInterrupt(){
        // Requires "PIE", a digit from 1 to 9, any further digits, then anything. "PIE3bits.X" and
        // "PIE10bits.X" match, while "PIE0bits.X", other registers and the "" returned without a
        // description do not.
        return getEnableBitName().matches("PIE[1-9][0-9]*+.*");
    }

    public void setIsISRSupported(boolean status) {
        this.isISRSupported=status;
    }
    
    public boolean getIsISRSupported(){
        return this.isISRSupported;
    }
}
