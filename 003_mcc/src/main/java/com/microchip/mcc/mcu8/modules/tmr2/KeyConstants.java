/*
 * Holds the string keys shared across the TMR2 module: custom token names, setting aliases,
 * register names, option labels and an interrupt name. Keeping them here lets the controller,
 * configuration and generator code refer to the same spellings. Changing a value changes the key
 * under which data is stored or looked up.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

public class KeyConstants {

    /**
     * CUST_ keys name custom values, and CUST_RELOAD_VALUE is spelled "periodValue" rather than
     * matching its constant name.
     */
    public static final String CUST_TIMER_START      = "timerstart";
    public static final String CUST_CALLBACK_FUNC_RATE = "CallbackFuncRate";
    public static final String CUST_TIMER_PERIOD     = "timerPeriod";
    public static final String CUST_TICKER_FACTOR    = "tickerFactor";
    public static final String CUST_RELOAD_VALUE     = "periodValue";
    public static final String CUST_EXTERNAL_FREQUENCY     = "externalFrequency";
    public static final String CUST_TIMER_PERIOD_MAX = "timerPeriodMax";
    public static final String CUST_TIMER_PERIOD_MIN = "timerPeriodMin";
    public static final String CUST_TIMER_PERIOD_KEY = "TimerPeriodkey";
    public static final String CUST_TIMER_PERIOD_ACTUAL  = "timerPeriodActual";
    public static final String CUST_INPUT_MODE       = "inputMode";
    /**
     * CUST_TMODE and SET_TMODE share the string "TMODE", so both resolve to the same key wherever
     * strings are compared.
     */
    public static final String CUST_TMODE = "TMODE";
    public static final String CUST_HLT_MODE             = "hltMode";
    public static final String CUST_HLT_MODE__MONOSTABLE = "custMonostable";
    public static final String CUST_HLT_MODE__ONE_SHOT   = "custOneshot";
    public static final String CUST_HLT_MODE__ROLL_OVER  = "custRollOver";
    /**
     * SET_ values are setting aliases, and TMR2NonPPSController passes SET_TCS and SET_TRSEL to
     * getSettingKeyForAlias and to its on-set handler annotations.
     */
    public static final String SET_TMRON                  = "TMRON";
    public static final String SET_TCS                    = "TCS";
    public static final String SET_TOUTPS                 = "TOUTPS";
    public static final String SET_TCKPS                  = "TCKPS";
    public static final String SET_TCKPOL                 = "TCKPOL";
    public static final String SET_TRSEL                  = "TRSEL";
    public static final String SET_TPSYNC                 = "TPSYNC";
    public static final String SET_TCKSYNC                = "TCKSYNC";
    public static final String SET_TMODE                  = "TMODE";
    public static final String REG_TCON                   = "TCON";
    public static final String REG_TCLKCON                = "TCLKCON";
    public static final String REG_THLT                   = "THLT";
    public static final String REG_TRST                   = "TRST";
    public static final String REG_TPR                    = "TPR";
    public static final String REG_TTMR                   = "TTMR";
    public static final String OPT_PERIOD_MODE         = "periodMode";
    public static final String OPT_TMR_MODE            = "tmrMode";
    /**
     * OPT_HLT_MODE__ values are user-facing labels containing spaces, unlike the camel-case custom
     * keys above.
     */
    public static final String OPT_HLT_MODE__ROLL_OVER_PULSE = "Roll over pulse";
    public static final String OPT_HLT_MODE__ONE_SHOT        = "One shot";
    public static final String OPT_HLT_MODE__MONOSTABLE      = "Monostable";
    public static final String INT_TMRI_NAME              = "TMRI";
}
