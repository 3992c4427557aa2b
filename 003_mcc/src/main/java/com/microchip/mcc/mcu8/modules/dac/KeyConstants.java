/*
 * Holds the names used to look up DAC tokens (custom key names, setting aliases and register
 * aliases that the viewer uses), plus a few fixed strings.
 */
package com.microchip.mcc.mcu8.modules.dac;

/**
 * Constants file for holding all the types of TOken keys.
 */
public class KeyConstants {

    public static final String CUST_DAC_IM = "Dac_Intermodule";

    /**
     * The bounds 0 and 255 are kept as strings, so callers must parse them before any numeric
     * comparison.
     */
    public static final String CUST_MinValue = "0";

    public static final String CUST_MaxValue = "255";

    public static final String CUST_VALIDATE_SIGNAL = "validateSignal";

    // Custom key Constants.
    public static final String CUST_REF_VDD = "refVdd";

    public static final String CUST_REF_VREF_PLUS = "refPosRef";

    public static final String CUST_REF_VREF_MINUS = "refNegRef";

    public static final String CUST_REF_REQ_REF = "refRequiredRef";

    public static final String CUST_REF_ACT_REF = "refActualRef";

    public static final String CUST_FVR_KEY = "fvr_key";

    public static final String CUST_OPA_KEY = "opa_key";

    public static final String CUST_OUTPUT1_ENABLE = "output1Enable";

    public static final String CUST_OUTPUT2_ENABLE = "output2Enable";

    // Setting Key Constants
    public static final String SET_DACRNG = "DACRNG";

    public static final String SET_DACPSS = "DACPSS";

    public static final String SET_DACNSS = "DACNSS";

    public static final String SET_DACOE = "DACOE";

    public static final String SET_DACOE1 = "DACOE1";

    public static final String SET_DACOE2 = "DACOE2";

    public static final String SET_DACEN = "DACEN";

    public static final String SET_DACLPS = "DACLPS";

    public static final String REG_DACCON0 = "DACCON0";


    public static final String SET_DACR = "DACR";

    public static final String SET_DACR1 = "DACR";

    public static final String REG_DACCON1 = "DACCON1";

    public static final String REG_DACDATL = "DACDATL";

}
