/*
 * Gathers the string keys and defaults used by the ADC viewer and controller. They cover
 * custom-token names bound to the viewer's labels and text fields, setting and register aliases,
 * publish topics, an analog pin name pattern, and default clock and TAD figures.
 */
package com.microchip.mcc.mcu8.modules.adc;

/**
 * @brief Contains various constants used in the ADC Controller.
 */
public class KeyConstants {
    
    /**
     * Regular expression matching names such as AN12 or ANB3: "AN" followed by digits, or "AN",
     * one capital letter, then digits.
     */
    public static final String OPT_ANALOG_NAME_PATTERN = "AN\\d+|AN[A-Z]\\d+";
    public static final String OPT_CHANNEL_PREFIX = "channel_";
    public static final String OPT_INTERNAL_CHANNEL = "Internal Channel";

    public static final String OPT_PUBLISHTOPIC_ANALOGCHANNELS = "ADC Analog Key and Pin Data";

    // Custom Entries
    public static final String CUST_PUBLISHTOPIC_KEY_PIN_MAP = "ADC/Key-Pin Map";
    public static final String CUST_PUBLISHTOPIC_KEY_AN_MAP = "ADC/Key-AN Map";

    // Custom Entries
    public static final String CUST_VALIDATE_SIGNAL = "validateSignal";
    /**
     * The CUST_ values below are custom-token ids; ADCViewer binds several of them to its labels
     * and text fields through MCCCustomToken.
     */
    public static final String CUST_MIN_TAD = "minimumTad";
    public static final String CUST_TAD_VALUE = "tadValue";
    public static final String CUST_SAMPLING_FREQ= "samplingFrequency";
    public static final String CUST_CONVERSION_TIME= "conversionTime";
    public static final String CUST_DEFAULT_TAD_VALUE = "defaultTadValue";
    public static final String CUST_SYS_CLCK= "sysClock";
    public static final String CUST_AQUISITION_COUNT = "AquisitionCount";
    public static final String CUST_AQUISITION_TIME = "AquisitionTime";

    public static final String CUST_PRECHARGE_COUNT = "PrechargeCount";
    public static final String CUST_PRECHARGE_TIME  = "PrechargeTime";

    
    //Register Names
    public static final String REG_ADC_INTERRUPT = "ADI";
  
    //Module Interrupt
    public static final String REG_MODULE_INTERRUPT = "enableInterrupt";
    
    // Register Active Input Pin Selection Register
    public static final String REG_ACTPIN_ENABLE = "actpinEnable";

    /**
     * These hold setting and register aliases as they appear in the token manager; ADCViewer
     * checks the same alias strings before keeping a control.
     */
    public static final String REG_ADCS_SETTING = "ADCS";

    // AADACQ Register
    public static final String REG_AQUISITION = "AADACQ";

    // AADPRE Register
    public static final String REG_PRECHARGE = "AADPRE";

    public static final String REG_ADCCS_SETTING = "ADCCS";
    public static final String REG_ACQT_SETTING = "ACQT";
    public static final String REG_TRIGSEL_SETTING = "TRIGSEL";
    public static final String REG_ADACT_SETTING = "ADACT";
    public static final String REG_ADCON1_SETTING = "ADCON1";
    /**
     * The values are the VCFG0 and VCFG1 aliases, the same ones ADCViewer binds to its
     * reference-voltage combo boxes.
     */
    public static final String REG_ADPREF_SETTING = "VCFG0";
    public static final String REG_ADNREF_SETTING = "VCFG1";

    // KeyConstant for source clock
    public static final String CLOCKFREQ = "clockFreq";

    // Set this as the default Tad value
    public static final String SET_DEFAULT_TAD_VALUE = "0.0 us";
    /**
     * A decimal digit string, not a numeric constant.
     */
    public static final String SET_DEFAULT_SYS_CLK = "8000000";
    
    //Default Tads for Conversion
    public static final double SET_DEFAULT_TADS_FOR_CONVERSION = 11.5;
    
}
