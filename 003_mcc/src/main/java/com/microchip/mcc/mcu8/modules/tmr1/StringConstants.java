/*
 * String constants for the timer module: message-topic paths under the "TIMER1/" prefix, driver
 * function name suffixes, and pin and register names used when generating or mapping the driver.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

public class StringConstants {

    /**
     * Each topic path starts with "TIMER1/". The configurable topics published in
     * TMR1Configuration use "TIMER/...", so those topics are separate.
     */
    public static final String PERIOD_TOPIC = "TIMER1/period";
    public static final String PRESCALER_TOPIC = "TIMER1/preScaler";
    public static final String INTERRUPT_STATE_TOPIC = "TIMER1/interruptState";
    public static final String CALLBACK_RATE_TOPIC = "TIMER1/callBackRate";
    public static final String TMR1_FUNCTIONS_TOPIC = "TIMER1/TMR1Functions";
    
    /**
     * Each function name begins with an underscore, which makes it read as a suffix to a name
     * placed in front of it.
     */
    public static final String TMR1_READ_TIMER_NAME = "_ReadTimer";

	public static final String TMR1_WRITE_TIMER_NAME = "_WriteTimer";

	public static final String TMR1_START_TIMER_NAME = "_StartTimer";

	public static final String TMR1_STOP_TIMER_NAME = "_StopTimer";

	public static final String TMR1_SET_INTERRUPT_HANDLER_NAME = "_SetInterruptHandler";

	public static final String TMR1_INITIALIZE_NAME = "_Initialize";

	public static final String TMR1_LOAD_PERIOD_NAME = "_Reload";

	public static final String TMR1_OVERFLOW_OCCURED_NAME = "_HasOverflowOccured";

	public static final String TMR1_ISR_NAME = "_ISR";

	public static final String TMR1_INTERRUPT_ENABLE_REGISTER_NAME = "IE";
	
	public static final String TMR1_ITOSCEN = "ITOSCEN";
	
	/**
	 * Clock input pin names for several timer instances. The controllers build the same form as
	 * "T" + instance + "CKI".
	 */
	public static final String TMR1_T1CKI = "T1CKI";
	
	public static final String TMR1_T3CKI = "T3CKI";
	
	public static final String TMR1_T5CKI = "T5CKI";
	
	public static final String TMR1_T7CKI = "T7CKI";
	
	public static final String TMR1_T13CKI = "T13CKI";
	
	public static final String ENABLE = "enable";
	
	public static final String EXTERNAL = "External";

}
