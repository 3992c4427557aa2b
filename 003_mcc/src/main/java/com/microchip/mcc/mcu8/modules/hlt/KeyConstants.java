/*
 * Names for the HLT module's custom tokens, register settings, registers and options, used as
 * aliases by the viewer and other module classes.
 */
package com.microchip.mcc.mcu8.modules.hlt;

public  class KeyConstants {
    // HLT keys
    public static final String CUST_TIMER_PERIOD = "urlTimerPeriod";
    public static final String CUST_TIMER_START = "urlTimerstart";
    public static final String CUST_HLT_FREQ_KEY = "urlHltFreqKey";

    public static final String CUST_HLT_IM = "urlHLT_Intermodule";

    /**
     * The viewer binds this key, CUST_TICKER_FACTOR, and the max, min and actual period keys below
     * to labels and text fields.
     */
    public static final String CUST_CALLBACK_FUNC_RATE = "urlCallbackFuncRate";
    public static final String CUST_TICKER_FACTOR = "urlTickerFactor";
    public static final String CUST_RELOAD_VALUE= "urlPeriodValue";
    public static final String CUST_TIMER_PERIOD_MAX = "urlTimerPeriodMax";
    public static final String CUST_TIMER_PERIOD_MIN = "urlTimerPeriodMin";
    public static final String CUST_TIMER_PERIOD_KEY = "urlTimerPeriodkey";
    public static final String CUST_TIMER_PERIOD_ACTUAL = "urlTimerPeriodActual";
    public static final String CUST_INTERMODULE_KEY = "urlIntermoduleKey";
	public static final String CUST_INPUT_MODE = "urlInputMode";
	
	public static final String CUST_CCP1_LOAD = "urlLocalCCP1";
	public static final String CUST_C1_LOAD = "urlLocalC1";	
	public static final String CUST_C2_LOAD = "urlLocalC2";
	public static final String CUST_COG1_LOAD = "urlLocalCOG1";
	
    /**
     * Protected rather than public, so only this package and subclasses can read it.
     */
    protected static final String CUST_CLOCKFREQ = "clockFreq";
    // Settings
    public static final String SET_HON = "HON";
    public static final String SET_HCKPS = "HCKPS";
    public static final String SET_HOUTPS = "HOUTPS";
    public static final String SET_HERS = "HERS";
    public static final String SET_HRES = "HRES";
    public static final String SET_HFES = "HFES";
    public static final String SET_HREREN = "HREREN";
    public static final String SET_HFEREN = "HFEREN";
    /**
     * HLTPR is a setting alias here, while REG_HLTPR1 below uses the same string as a register
     * alias.
     */
    public static final String SET_HLTPR = "HLTPR";

    // Registers
    public static final String REG_HLTCON0 = "HLTCON0";
    public static final String REG_HLTCON1 = "HLTCON1";
    /**
     * Same string as INT_HLT_NAME. The viewer uses it as the register alias for the interrupt
     * enable setting.
     */
    public static final String REG_HLTMRI = "HLTMRI";

    /**
     * The constant names end in 1, but their values do not.
     */
    public static final String REG_HLTPR1 = "HLTPR";
    public static final String REG_HLTMR1 = "HLTMR";

	// options
	public static final String OPT_PERIOD_MODE = "urlPeriodMode";
	public static final String OPT_TMR_MODE = "urlTmrMode";

	// Interrupt
	public static final String INT_HLT_NAME = "HLTMRI";


 
}
