/*
 * The string names that tie the timer's viewer annotations, publisher and controller to the same
 * tokens: custom token names, setting and register aliases, option values and the interrupt alias.
 * The publisher finds custom keys by comparing exact names, so renaming one breaks that lookup.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

public class KeyConstants {

    public static final String CUST_TIMER_START = "timerstart";

    public static final String CUST_PRMATCH_VALUE = "prMatchValue";

    public static final  String CUST_TIMER_PERIOD = "timerPeriod";

    public static final String CUST_TICKER_FACTOR = "tickerFactor";

    public static final  String CUST_CALLBACK_FUNC_RATE = "CallbackFuncRate";
    public static final String CUST_TIMER_PERIOD_MAX = "timerPeriodMax";

    public static final String CUST_TIMER_PERIOD_MIN = "timerPeriodMin";

    public static final String CUST_TIMER_PERIOD_ACTUAL = "timerPeriodActual";

    public static final String CUST_TIMER_PERIOD_KEY = "TimerPeriodkey";

    public static final String CUST_INPUT_MODE = "inputMode";

    public static final String SET_TMRON = "TMRON";

    public static final String REG_TCON = "TCON";
    public static final String REG_PR = "PR";
    public static final String REG_TMR = "TMR";
    /**
     * Stored under the input-mode key when the period field gains focus; the viewer treats any
     * other value as PR match mode.
     */
    public static final String OPT_PERIOD_MODE = "periodMode";

    public static final String OPT_TMR_MODE = "tmrMode";

    public static final String INT_TMRI_NAME = "TMRI";

}
