/*
 * Lists the start level choices set and clear, each holding the lowercase text that toString
 * returns.
 */
package com.microchip.mcc.common.helpers.pinhelper;

import com.microchip.mcc.core.service.BaseLoggingService;

public enum StartHigh {
    SET("set"),
    CLEAR("clear");
    
    private final String name;
    
    private StartHigh(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    /**
     * Exact, case-sensitive match on that text; unknown or null input logs a warning and returns
     * null.
     */
    public static StartHigh fromString(String string) {
        for(StartHigh starthigh : StartHigh.values()) {
            if(starthigh.name.equals(string)) {
                return starthigh;
            }
        }
        
        BaseLoggingService.Log.Warning(StartHigh.class, "Could not convert \"" + string + "\" to StartHigh.");
        
        return null;
    }

}
