/*
 * Holds the MASTER and SLAVE template-version names; the class cannot be instantiated.
 */
package com.microchip.mcc.mcu8.modules.spi;

public class StringConstants 
{
    public static final String MASTER = "MASTER";
    public static final String SLAVE = "SLAVE";
    
  
    private StringConstants() {
    }
    
}
