/*
 * Shared strings for the module group name, the initializer suffix and the enable setting.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

public final class StringConstants {
    
    public static final String MODULE_GROUP = "HLVD";
    public static final String INITIALIZE = "Initialize";
    public static final String ENABLE = "enable";
    
    private StringConstants() {
        //DO NOT CALL
    }    
}
