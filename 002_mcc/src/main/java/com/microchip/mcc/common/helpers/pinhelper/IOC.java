/*
 * Lists the interrupt-on-change modes none, any, negative and positive, each holding the lowercase
 * text that toString returns.
 */
package com.microchip.mcc.common.helpers.pinhelper;

import com.microchip.mcc.core.service.BaseLoggingService;

public enum IOC {
    NONE("none"),
    ANY("any"),
    NEGATIVE("negative"),
    POSITIVE("positive");

    private final String name;
    
    private IOC(String name) {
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
    public static IOC fromString(String string) {
        for(IOC ioc : IOC.values()) {
            if(ioc.name.equals(string)) {
                return ioc;
            }
        }
        
        BaseLoggingService.Log.Warning(IOC.class, "Could not convert \"" + string + "\" to IOC.");
        
        return null;
    }   
}
