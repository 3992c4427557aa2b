/*
 * Returns a fixed support level of 10 for any device and module name.
 */
package com.microchip.mcc.common.helpers;

public final class SupportHelper {
    
    public int getSupportLevel(String deviceName, String moduleName){
         
        return 10; 
    }
    
}
