/*
 * Holds the string keys shared by the PRG module: values a generation mode can take, combo viewer
 * URL keys, pin enable keys, and the register and setting aliases that PRGPublisher passes to the
 * token manager to look up setting keys.
 */
package com.microchip.mcc.mcu8.modules.prg;

public class KeyConstants {

    // PRG Generation Mode Enum（Option）
    public static final String PRG_ALTERNATING_MODE = "alternating";
    public static final String PRG_RISING_MODE = "rising";
    public static final String PRG_SLOPE_MODE = "slope";

    // PRG Combo Viewer URL
    public static final String PRG_VOLTAGE_IN = "urlVoltageInput";
    public static final String PRG_SLOPE_RATE = "urlSlopeRate";
    public static final String PRG_LOW_RANGE = "urlLowRange";
    public static final String PRG_RISING_TIMING = "urlRisingTiming";
    public static final String PRG_RISING_INPUT = "urlRisingInput";
    public static final String PRG_RISING_POL = "urlRisingPolarity";
    public static final String PRG_FALLING_TIMING = "urlFallingTiming";
    public static final String PRG_FALLING_INPUT = "urlFallingInput";
    public static final String PRG_FALLING_POL = "urlFallingPolarity";

    public static String PRGIN0_PIN = "prgin0pinEnable";
    public static String PRGIN1_PIN = "prgin1pinEnable";

    //PRG registers and fields information
    public static final String SET_PRGGO = "PRGGO";
    public static final String SET_PRGOS = "PRGOS";
    public static final String SET_PRGRDY = "PRGRDY";
    public static final String SET_PRGISET = "PRGISET";
    public static final String SET_PRGLR = "LR";
    /**
     * Register aliases; PRGPublisher passes REG_PRGINS, REG_PRGRTSS and REG_PRGFTSS as both the
     * register and the field name.
     */
    public static final String REG_PRGCON0 = "PRGCON0";
    public static final String REG_PRGCON1 = "PRGCON1";
    public static final String REG_PRGINS = "PRGINS";
    public static final String REG_PRGCON2 = "PRGCON2";
    public static final String REG_PRGRTSS = "PRGRTSS";
    public static final String REG_PRGFTSS = "PRGFTSS";
    public static final String CUST = "CUST";
    public static final String SET = "SET";
    public static final String REG = "REG";
    
    public static final String LR_DISABLED = "LR-disabled";
    public static final String LR_ENABLED = "LR-enabled";
   
}
