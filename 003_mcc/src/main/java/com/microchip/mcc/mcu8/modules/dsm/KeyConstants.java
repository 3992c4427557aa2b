/*
 * Names the DSM setting aliases and register names used for token lookups, plus keys for
 * pin-enable and peripheral-mode values. The SET_ names match the settingAlias values on the
 * viewer's controls. DSMPublisher pairs a REG_ name with a SET_ name for register-qualified
 * lookups.
 */
package com.microchip.mcc.mcu8.modules.dsm;

public class KeyConstants {
  
    public static final String CUST_MDCHPIN_ENABLE      = "mdchpinEnable";
    public static final String CUST_MDCLPIN_ENABLE      = "mdclpinEnable";
    public static final String CUST_MDSRCPIN_ENABLE     = "mdsrcpinEnable";
    public static final String CUST_MDCIN1PIN_ENABLE    = "mdcin1pinEnable";
    public static final String CUST_MDCIN2PIN_ENABLE    = "mdcin2pinEnable";
    public static final String CUST_MDMINPIN_ENABLE     = "mdminpinEnable";
    /**
     * These two are not final, so any assignment at run time changes the value seen by every class
     * that reads them.
     */
    public static String MSSP_MODE                      = "mssp2Mode";
    public static String EUSART_MODE                    = "eusartMode";
 
    public static final String SET_MDBIT        = "MDBIT";
    public static final String SET_MDEN         = "MDEN";
    public static final String SET_MDOPOL       = "MDOPOL";
    public static final String SET_MDCLSYNC     = "MDCLSYNC";
    public static final String SET_MDCLPOL      = "MDCLPOL";
    public static final String SET_MDCL         = "MDCL";
    public static final String SET_MDCHSYNC     = "MDCHSYNC";
    public static final String SET_MDCH         = "MDCH";
    public static final String SET_MDMS         = "MDMS";
    public static final String SET_MDCHPOL      = "MDCHPOL";
    
    /**
     * Paired with SET_MDMS, SET_MDCH and SET_MDCL respectively when DSMPublisher resolves its
     * setting tokens.
     */
    public static final String REG_MDSRC        = "MDSRC";
    public static final String REG_MDCARH       = "MDCARH";
    public static final String REG_MDCARL       = "MDCARL";
    
    public static final String REG_MDCON0       = "MDCON0";
    public static final String REG_MDCON1       = "MDCON1";
}
