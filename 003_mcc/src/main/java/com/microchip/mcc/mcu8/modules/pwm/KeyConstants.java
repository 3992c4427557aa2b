/*
 * Holds the string names that the PWM classes use to look up registers, settings, custom keys,
 * generation data and inter-module topics. The controllers and the publisher match these strings
 * exactly against token and setting aliases, so changing a value breaks those lookups.
 */
package com.microchip.mcc.mcu8.modules.pwm;

/**
 * Every member is a public static final String, and the class has no behaviour of its own.
 */
public class KeyConstants {

    //REGISTER
    public static final String REGISTER_PWMCON = "PWMCON";

    //SETTING
    public static final String SETTING_PWMEN = "PWMEN";
    /**
     * PWMOE is also used by PWMAPFCONController and PWMNonPPSController to find the output-enable
     * key for pin mapping.
     */
    public static final String SETTING_PWMOE = "PWMOE";
    public static final String SETTING_PWMPOL = "PWMPOL";
    public static final String SETTING_PWMOUT = "PWMOUT";
    /**
     * Register names used for timer selection, grouped with the CTSEL setting.
     */
    public static final String REGISTER_CCPTMRS = "CCPTMRS";
    public static final String REGISTER_CCPTMRS1 = "CCPTMRS1";
    public static final String REGISTER_PWMTMRS = "PWMTMRS";
    public static final String SETTING_CTSEL = "CTSEL";
    public static final String REGISTER_PWMAOE = "PWMAOE";
    /**
     * These four per-output enables each produce their own pin mapper in PWMNonPPSController, but
     * only on devices that define them.
     */
    public static final String SETTING_PWMOE0 = "PWMOE0";
    public static final String SETTING_PWMOE1 = "PWMOE1";
    public static final String SETTING_PWMOE2 = "PWMOE2";
    public static final String SETTING_PWMOE3 = "PWMOE3";
    //pwm10Bit
    public static final String REGISTER_PWMDCH = "PWMDCH";
    public static final String REGISTER_PWMDCL = "PWMDCL";

    //CCPTMRS and PWMTMRS
    public static final String GENDATA_CTSEL_VALUE = "CTSELvalue"; //GEN
    public static final String GENDATA_TMRSEL_PRESENT = "timerselpresent"; //GEN
    public static final String GENDATA_TMRSEL_ABSENT = "timerselabsent"; //GEN
    public static final String GENDATA_TMRSEL_PRESENCE = "timerselpresence"; //GEN
    public static final String GENDATA_CCPTMRS = "CCPTMRS";
    /**
     * The custom key names below match the literal names that PWMPublisher looks up, for example
     * "dutyCycle" and "pwmFreq".
     */
    public static final String CUSTOM_TMR_SELECT = "pwmTmrSelect";
    //Duty Cycle percentage for PWM
    public static final String CUSTOM_DUTYCYCLE_PERCENT = "dutyCycle";
    public static final String CUSTOM_PWM_RESOLUTION = "pwmResolution";
    public static final String CUSTOM_PWM_FREQUENCY = "pwmFreq";
    public static final String CUSTOM_PWM_PERIOD = "pwmPeriod";
    public static final String CUSTOM_PWM_DC_VALUE = "pwmdc";
    public static final String CUSTOM_CCPR_VALUE = "ccpr";
    public static final String CUSTOM_BIT_RESOLUTION = "bitResolution";
    //inter module
    public static final String PWM_INTERMODULE_ENABLE = "intermoduleEnable";
    public static final String INTERMODULE_IPWM = "IPWM";
    //Local
    public static final String LOCAL_SYSTEM_CLKFREQ = "clockFreq";
    public static final String CUSTOM_TMR2_PRESENCE = "tmr2present";
    public static final String LOCAL_TMR2_MODE = "tmr2Mode";
    public static final String LOCAL_TMR2_PRESCALE = "prescaleFreq";
    public static final String LOCAL_TMR2_CLK_SOURCE = "tmr2clkSource";
    public static final String LOCAL_TMR2_PR_REGISTER = "tmr2prreg";
    //Intermodule
    public static final String INTERMODULE_IFOSC = "IFOSC";
    public static final String INTERMODULE_ITMR2 = "ITMR2";
    public static final String INTERMODULE_ITMR2MODE = "ITMR2mode";
    public static final String INTERMODULE_ITMR2PSX = "ITMR2PSx";
    public static final String INTERMODULE_ITMR2PRX = "ITMR2PRx";
    /**
     * Name used for the timer with the HLT macro.
     */
    public static final String INTERMODULE_ITMR2CSX = "ITMR2CSx";

    //MACros
    public static final String TMR2_WITH_HLT_MACRO = "tmr_mid2";
}
