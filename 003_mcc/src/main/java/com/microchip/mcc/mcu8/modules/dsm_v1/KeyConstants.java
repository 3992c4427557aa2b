/*
 * Collects string names shared by the DSM module. These are token store keys for the clock
 * reference, the intermodule enables, the input pins and the peripheral modes, plus register and
 * setting aliases such as MDCON and MDEN that match those in DSMViewer's annotations.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

//this class contains the public static Strings, that represent keys for TokenStore 
public class KeyConstants {
    /**
     * The fields in this first group are not final, so any code can reassign one and change the
     * key for every later lookup.
     */
    public static String CLK_REF              = "clkRef";
    public static String CMP1_INTERMODULE     = "cmp1Enable";
    public static String CMP2_INTERMODULE     = "cmp2Enable";
    public static String EUSART_INTERMODULE     = "eusartEnable";
    public static String CCP1_INTERMODULE     = "ccp1Enable";
    public static String CCP2_INTERMODULE     = "ccp2Enable";
    public static String CCP3_INTERMODULE     = "ccp3Enable";
    public static String CCP4_INTERMODULE     = "ccp4Enable";
    public static String MSSP1_INTERMODULE     = "mssp1Enable";
    public static String MSSP2_INTERMODULE     = "mssp2Enable";
    public static String MDCIN1_PIN             = "cin1pinEnable";
    public static String MDCIN2_PIN             = "cin2pinEnable";
    public static String CCP1_MODE              = "ccp1Mode";
    public static String CCP2_MODE              = "ccp2Mode";
    public static String CCP3_MODE              = "ccp3Mode";
    public static String CCP4_MODE              = "ccp4Mode";
    public static String EUSART_MODE              = "eusartMode";
    public static String MSSP1_MODE              = "mssp1Mode";
    public static String MSSP2_MODE              = "mssp2Mode";
    
    /**
     * These final names are register (REG_) and setting (SET_) aliases; their strings match the
     * registerAlias and settingAlias values in DSMViewer's annotations.
     */
    public static final String SET_MDBIT = "MDBIT";
    public static final String SET_MDEN = "MDEN";
    public static final String SET_MDOPOL = "MDOPOL";
    public static final String SET_MDOE = "MDOE";
    public static final String SET_MDSLR = "MDSLR";
    public static final String REG_MDSRC = "MDSRC";
    public static final String REG_MDCARH = "MDCARH";
    public static final String REG_MDCARL = "MDCARL";
    public static final String REG_MDCON = "MDCON";
}
