/*
 * Holds the string aliases the DAC controller passes to tokenKeys lookups: custom token names,
 * setting names and register names. A setting alias is looked up together with its register, for
 * example DACPSS under DACCON0.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

public class KeyConstants {

    //Custom tokenKeys
    public static final String CUST_DAC_REFERENCE = "dacReference";
    public static final String CUST_DAC_IM = "Dac_Intermodule";
    public static final String CUST_REF_VDD = "refVdd";
    public static final String CUST_REF_VREF_PLUS = "refPosRef";
    public static final String CUST_REF_VREF_MINUS = "refNegRef";
    public static final String CUST_REF_REQ_REF = "refRequiredRef";
    public static final String CUST_REF_ACT_REF = "refActualRef";
    public static final String CUST_FVR_KEY = "fvr_key";
    public static final String CUST_OPA_KEY = "opa_key";

    // Setting tokenKeys
    public static final String SET_DACEN = "DACEN";
    public static final String SET_DACPSS = "DACPSS";
    public static final String SET_DACNSS = "DACNSS";
    public static final String SET_DACFM = "DACFM";
    public static final String SET_DACOE = "DACOE";
    public static final String SET_DACOE1 = "DACOE1";
    public static final String SET_DACOE2 = "DACOE2";
    /**
     * DACR is looked up inside both DACREFH and DACREFL, because the code is split across the two
     * registers.
     */
    public static final String SET_DACR = "DACR";
    public static final String SET_DACLD = "DACLD";

    // Register tokenKeys
    public static final String REG_DACCON0 = "DACCON0";
    public static final String REG_DACCON1 = "DACCON1";
    public static final String REG_DACREFH = "DACREFH";
    public static final String REG_DACREFL = "DACREFL";
    public static final String REG_DACLD = "DACLD";
}
