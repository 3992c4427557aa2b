/*
 * String keys for the timer module, grouped by prefix: CUST_ keys, SET_ setting aliases, REG_
 * register names, INT_ interrupt names with display labels, and OPT_ option keys. The controllers
 * look up the SET_ values through their token keys, so each value must match the alias spelled in
 * the device data. Changing a value changes which setting is found, and the name of the constant
 * does not matter for that lookup.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

public class KeyConstants {

    /**
     * Several of these values differ only in letter case from related names ("ExternalFrequency",
     * "CallbackFuncRate"), and CUST_EXTERNAL_TIMER contains a space, so copy each value exactly
     * when adding a lookup.
     */
    public static final String CUST_TIMER_START = "timerstart";
    public static final String CUST_TIMER_PERIOD = "timerPeriod";
    public static final String CUST_PERIOD_COUNT = "periodCount";
	public static final String CUST_TIMER_PERIOD_ACTUAL = "timerPeriodActual";
    public static final String CUST_TIMER_ACTUAL_CLOCK = "timerClockActual";
	public static final String CUST_RELOAD_VALUE = "reloadValue";
	public static final String CUST_TICKER_FACTOR = "tickerFactor";
    public static final String CUST_EXTERNAL_FREQUENCY = "ExternalFrequency";
	
	public static final String CUST_TIMER_PERIOD_MAX = "timerPeriodMax";
    public static final String CUST_TIMER_PERIOD_MIN = "timerPeriodMin";
    public static final String CUST_CALLBACK_FUNC_RATE = "CallbackFuncRate";
    public static final String CUST_CLOCKFREQ = "clockFreq";
    public static final String CUST_OSO = "OSO";
    public static final String CUST_OSI = "OSI";
    public static final String CUST_INPUT_MODE = "inputMode";
    public static final String CUST_SYSTEM_TOSCEN = "systemToscEn";
    public static final String CUST_EXTERNAL_TIMER = "External Timer";
    /**
     * Setting aliases; the controllers pass SET_TMRGE and SET_TOSCEN to getSettingKeyForAlias and
     * add gate or oscillator pin mappers only when a key comes back non-null.
     */
    public static final String SET_TCKPS = "TCKPS";
    public static final String SET_TMRCS = "TMRCS";
    public static final String SET_TSYNC = "nTSYNC";

    public static final String SET_TMRON = "TMRON";
    public static final String SET_TGGO  = "TGGO";
    public static final String SET_TGSS  =  "TGSS";
    public static final String SET_TRD16 = "TRD16";
    public static final String SET_TOSCEN = "TOSCEN";
    public static final String SET_SOSCEN = "SOSCEN";
    public static final String SET_TSOSC = "TSOSC";
    public static final String SET_TMRGE = "TMRGE";
    public static final String SET_TGSPM = "TGSPM";
    public static final String SET_TGTM = "TGTM";
    public static final String SET_TGPOL = "TGPOL";
    public static final String SET_TGVAL = "TGVAL";   


     
    /**
     * Register names for the timer, kept apart from the setting aliases above.
     */
    public static final String REG_TCON = "TCON";
    public static final String REG_TMRH = "TMRH";
    public static final String REG_TMRL = "TMRL";
    public static final String REG_TGCON = "TGCON";
    public static final String REG_TGATE = "TGATE";
    public static final String REG_TCLK = "TCLK";
    
    /**
     * INT_GATE_NAME and INT_TMRGI_NAME hold the same string "TMRGI", so either constant resolves
     * to the same interrupt.
     */
    public static final String INT_TMRI_NAME = "TMRI";
    public static final String INT_GATE_NAME = "TMRGI";
    
    public static final String INT_GATE_DISPLAY = "Timer Gate Interrupt";
    public static final String INT_TMRI_DISPLAY =  "Timer Overflow Interrupt";
  
    public static final String INT_TMRGI_NAME = "TMRGI";
    
 
    /**
     * Option keys; "periodMode" and "tmrMode" are plain strings that no code here reads.
     */
    public static final String OPT_PERIOD_MODE = "periodMode";
    public static final String OPT_TMR_MODE = "tmrMode"; 
}
