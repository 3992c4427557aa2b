package com.microchip.mcc.mcu8.modules.adc;

/**
 * @brief Contains various string constant used in the ADC Controller.
 */
public class StringConstants {
    
    // Settings and Folders ------------------------------------------------------------
    public static final String SETTING = "SET";
    /**
     * Short tags naming the kind of entry: setting, register or custom.
     */
    public static final String REGISTER = "REG";
    public static final String CUSTOM = "CUST";
    
    public static final String WARNING = "WARNING";
    public static final String INFO = "INFO";
    public static final String HINT = "HINT";
    
     // ADC Option Keys ---------------------------------------------------------------
    public static final String ENABLED = "ENABLED";
    public static final String DISABLED = "DISABLED";

    // ADC Programmable Pin Selection (ADCSEL)
    public static final String ADCSEL_TOPIC = "SYSTEM/ADSEL";
    
    //Register Definition
    public static final String PIN_ADACT = "ADACT";
}
