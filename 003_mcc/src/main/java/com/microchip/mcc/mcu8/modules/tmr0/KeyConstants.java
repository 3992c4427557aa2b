package com.microchip.mcc.mcu8.modules.tmr0;

/**
 * TMR0-specific key constants.
 * Provides string constants for TMR0 configuration fields and periods.
 */
public class KeyConstants {

	/** Constant denoting the requested period associated with a TMR0 operation */
	public static final String REQUESTED_PERIOD = "requestedPeriod";

	/** Constant denoting the actual achievable period for TMR0 */
	public static final String ACTUAL_PERIOD = "actualPeriod";

	/** Constant representing the maximum allowable timer period */
	public static final String MAX_PERIOD = "maxPeriod";

	/** Constant representing the minimum allowable timer period */
	public static final String MIN_PERIOD = "minPeriod";

	/** Frequency after the prescaler has been applied */
	public static final String PRESCALED_FREQ = "prescaledFreq";

	/** Prescaler divisor applied to TMR0 clock */
	public static final String PRESCALE_DIVISOR = "prescaleDivisor";

	/** Ticker factor */
	public static final String TICKER_FACTOR = "tickerFactor";

	/** Callback functions rate */
	public static final String CALLBACK_FUNC_RATE = "CallbackFuncRate";
	
	/** Frequency supplied on the external pin */
	public static final String EXTERNAL_FREQUENCY = "externalFrequency";

	/** Option field for the Timer0 clock source */
	public static final String OPT_TMRCS = "TMRCS";

	/** Option field for the Timer0 source edge */
	public static final String OPT_TMRSE = "TMRSE";

	/** Option field for the TMR0 prescaler assignment */
	public static final String OPT_PSA = "PSA";

	/** Option field for configuring INT pin edge trigger */
	public static final String OPT_INTEDG = "INTEDG";

	/** Option field for selecting the TMR0 prescaler rate */
	public static final String OPT_PS = "PS";

	/** Option field for enabling or disabling weak pull-ups (nWPUEN bit) */
	public static final String OPT_nWPUEN = "nWPUEN";

	/** Option field to enable or disable TMR0 */
	public static final String OPT_TMRON = "TMR0ON";

	/** Option register name */
	public static final String REG_OPT = "OPTION_REG";

	/** Timer0 register name */
	public static final String REG_TMR = "TMR";

	/** TMR0 interrupt flag name */
	public static final String TMR_INTERRUPT = "TMRI";

	/** TMR0 interrupt function name */
	public static final String TMR_INTERRUPT_FUNCTION_NAME = "ISR";

	/** Clock frequency */
	public static final String CLOCK_FREQ = "clockFreqKey";

}
