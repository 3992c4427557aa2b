/*
 * Lists the slew rate choices maximum and limited, each holding the lowercase text that toString
 * returns.
 */
package com.microchip.mcc.common.helpers.pinhelper;

import com.microchip.mcc.core.service.BaseLoggingService;

public enum SlewRate {
    MAXIMUM("maximum"),
    LIMITED("limited");
    
    private final String name;
    
    private SlewRate(String name) {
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
    public static SlewRate fromString(String string) {
        for(SlewRate slewrate : SlewRate.values()) {
            if(slewrate.name.equals(string)) {
                return slewrate;
            }
        }
        
        BaseLoggingService.Log.Warning(SlewRate.class, "Could not convert \"" + string + "\" to SlewRate.");
        
        return null;
    }

}
