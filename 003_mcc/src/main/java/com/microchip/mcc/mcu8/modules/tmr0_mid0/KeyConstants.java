/*
 * Names shared across the timer module: custom token keys, the tmrMode option values, the
 * interrupt alias, and register and option names. TMR0Publisher looks tokens up by these exact
 * strings, so if a value changes, its lookup there returns null.
 */
package com.microchip.mcc.mcu8.modules.tmr0_mid0;

public class KeyConstants {
        
    //keys used for identifying tokens
    public static final String CUST_REQUESTED_PERIOD = "requestedPeriod";
    /**
     * TMR0Publisher.publishTopics also spells this value as a literal, so a rename must be matched
     * there; the same holds for prescaleDivisor and CallbackFuncRate below.
     */
    public static final String CUST_ACTUAL_PERIOD = "actualPeriod";
    public static final String CUST_MAX_PERIOD = "maxPeriod";
    public static final String CUST_MIN_PERIOD = "minPeriod";
    public static final String CUST_PRESCALED_FREQ = "prescaledFreq";
    public static final String CUST_PRESCALE_DIVISOR = "prescaleDivisor";
    public static final String CUST_POSTSCALE_DIVISOR = "postscaleDivisor"; 
    public static final String CUST_TICKER_FACTOR = "tickerFactor";
    public static final String CUST_CALLBACK_FUNC_RATE = "CallbackFuncRate";
    public static final String CUST_EXTERNAL_FREQUENCY = "externalFrequency";
    public static final String CUST_INPUT_MODE = "inputMode";
    public static final String CUST_PERIOD_MODE = "periodMode";
    public static final String CUST_TMR_MODE = "tmrMode";
    /**
     * TMR0Publisher.setTimeoutData matches these two values with contains() against the stored
     * tmrMode value. It tests 16-bit first, so a value containing both strings counts as 16-bit.
     */
    public static final String CUST_TMR_MODE_8_BITS = "8-bit";
    public static final String CUST_TMR_MODE_16_BITS = "16-bit";
    /**
     * This alias is queried with the "enable" setting. When it yields no key, TMR0Publisher falls
     * back to the alias "TI".
     */
    public static final String TMR_INTERRUPT = "TMRI";
    public static final String TMR_INTERRUPT_FUNCTION_NAME = "ISR";
    public static final String CUST_CLOCK_FREQ = "clockFreqKey";
    public static final String CUST_CLC_LOADED = "clcKey";
    public static final String TMR0_VALUE = "TMR0";
    public static final String CUST_TIMER_ENABLE = "timerstart";

    
    /*** SFR Names ***/
    public static final String REG_TMR0H = "TMR0H";
    public static final String REG_TMR0L = "TMR0L";
    public static final String REG_T0CON0 = "T0CON0";
    public static final String REG_T0CON1 = "T0CON1";
    
    /*** Option Names ***/
    public static final String OPT_T016BIT = "T016BIT";
    public static final String OPT_T0EN = "T0EN";
    
}
