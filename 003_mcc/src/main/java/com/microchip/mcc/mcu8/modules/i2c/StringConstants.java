package com.microchip.mcc.mcu8.modules.i2c;

/**
 * String constant for sharing string values across classes
 *
 */
public class StringConstants
{
    /**
     * Shared mode names. Users compare them by value, so editing the text changes every
     * comparison.
     */
    public static final String MASTER = "MASTER";
    public static final String SLAVE = "SLAVE";
   
    // avoid implicit public constructor
    private StringConstants()
    {
    }
    
}
