/*
 * Holds string constants for the ADCC module: two customization keys, register names, setting
 * names, interrupt names and keys for interrupt vector data. The class holds only static final
 * values and no logic. Some constants in different groups share one value, as noted below, so they
 * are the same string and can stand for each other wherever only the text counts.
 */
package com.microchip.mcc.mcu8.modules.adcc;

public final class KeyConstants {

    /**
     * The private constructor, together with final on the class, keeps it from being instantiated
     * or subclassed, so its members are reached only statically.
     */
    private KeyConstants() {
    }

    public static final String CUST_DEPENDENTMODULE_KEY = "dependentModuleKey";
    public static final String CUST_ZCD_INTERMODULE = "ZCDIntermodule";

    /**
     * REG_ constants name registers; the prefix only groups them in code, so REG_ADCON0 is simply
     * the string ADCON0.
     */
    public static final String REG_ADCON0 = "ADCON0";
    public static final String REG_ADCLK = "ADCLK";

    /**
     * Same value as INTRPT_ADC_THRESHOLD further down.
     */
    public static final String REG_ADTI = "ADTI";
    public static final String REG_ADT = "ADT";
    public static final String REG_UPPER_THRESHOLD_HIGH = "ADUTHH";
    public static final String REG_REPEAT = "ADRPT";
    public static final String REG_AQUISITION_LOW = "ADACQL";
    public static final String REG_SETPOINT_LOW = "ADSTPTL";
    public static final String REG_LOWER_THRESHOLD_LOW = "ADLTHL";
    /**
     * Same value as SET_ADCRS below, so the two constants are equal strings.
     */
    public static final String REG_ACC_CALCULATION = "ADCRS";
    public static final String REG_SETPOINT_HIGH = "ADSTPTH";
    public static final String REG_PRECHARGE_LOW = "ADPREL";
    public static final String REG_LOWER_THRESHOLD_HIGH = "ADLTHH";
    public static final String REG_PRECHARGE = "ADPRE";
    public static final String REG_AQUISITION_HIGH = "ADACQH";
    public static final String REG_UPPER_THRESHOLD_LOW = "ADUTHL";
    public static final String REG_PRECHARGE_HIGH = "ADPREH";
    public static final String REG_AQUISITION = "ADACQ";
    public static final String REG_ADPCH = "ADPCH";
    public static final String REG_ADCON3 = "ADCON3";
    public static final String REG_ADCON2 = "ADCON2";
    public static final String REG_ADACCH = "ADACCH";
    public static final String REG_ADACCL = "ADACCL";
    /**
     * SET_ constants name settings within registers, and each value is the bare setting name
     * without the prefix.
     */
    public static final String SET_ADON = "ADON";
    public static final String SET_ADCRS = "ADCRS";
    public static final String SET_ADCS = "ADCS";
    public static final String SET_ADTMD = "ADTMD";
    public static final String SET_ADCCS = "ADCCS";
    public static final String SET_ADCALC = "ADCALC";
    public static final String SET_ADMD = "ADMD";
    public static final String SET_ADCONT = "ADCONT";
    public static final String SET_ADSOI = "ADSOI";
    public static final String SET_ADDSEN = "ADDSEN";
    public static final String SET_ADIPEN = "ADIPEN";
    public static final String SET_ADACLR = "ADACLR";
    public static final String SET_ADGPOL = "ADGPOL";
    public static final String SET_ADPSIS = "ADPSIS";
    public static final String SET_ADPPOL = "ADPPOL";
    public static final String SET_ADCAP = "ADCAP";
    public static final String SET_ADFM = "ADFM";
    public static final String SET_ADPREF = "ADPREF";
    public static final String SET_ADNREF = "ADNREF";
    public static final String SET_ADACT = "ADACT";
    public static final String SET_CHS = "CHS";
    public static final String SET_ADCHS = "ADCHS";
    /**
     * Equal to INTRPT_ADC below; the two constants are the same string.
     */
    public static final String SET_ADI = "ADI";
    /**
     * The value keeps an underscore and a lowercase n, so it is exactly GO_nDONE, which differs
     * from the constant name.
     */
    public static final String SET_GO_NDONE = "GO_nDONE";
    public static final String SET_ADRESH = "ADRESH";
    public static final String SET_ADRESL = "ADRESL";
    public static final String INTRPT_ADC = "ADI";
    public static final String INTRPT_ADC_THRESHOLD = "ADTI";
    public static final String INTRPT_FUNCTION_NAME = "ISR";
    /**
     * Each of these three values is identical to its constant name.
     */
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String IVT_NAME = "IVT_NAME";
    public static final String BASE_ADDRESS = "BASE_ADDRESS";


}
