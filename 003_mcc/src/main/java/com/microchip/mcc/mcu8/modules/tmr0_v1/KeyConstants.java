/*
 * Holds the string constants the TMR0 module uses for custom token names, the interrupt, register
 * names and register option aliases, so that the controllers and pin mappers share one spelling.
 * For example, the APFCON and non-PPS controllers pass OPT_TMRCS to getSettingKeyForAlias.
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

public class KeyConstants {

  public static final String CUST_REQUESTED_PERIOD = "requestedPeriod";
  public static final String CUST_ACTUAL_PERIOD = "actualPeriod";
  public static final String CUST_MAX_PERIOD = "maxPeriod";
  public static final String CUST_MIN_PERIOD = "minPeriod";
  public static final String CUST_PRESCALED_FREQ = "prescaledFreq";
  public static final String CUST_PRESCALE_DIVISOR = "prescaleDivisor";
  public static final String CUST_TICKER_FACTOR = "tickerFactor";
  public static final String CUST_CALLBACK_FUNC_RATE = "CallbackFuncRate";
  public static final String CUST_EXTERNAL_FREQUENCY = "externalFrequency";
  public static final String CUST_CLOCK_FREQ = "clockFreqKey";

  public static final String TMR_INTERRUPT = "TMRI";
  public static final String TMR_INTERRUPT_FUNCTION_NAME = "ISR";

  public static final String REG_TMR0H = "TMR0H";
  public static final String REG_TMR0L = "TMR0L";
  public static final String REG_T0CON = "T0CON";

  //Option Names
  public static final String OPT_PS = "PS";
  /**
   * Setting aliases within the timer registers; the clock-input pin mapper keys its T0CKI mapping
   * on OPT_TMRCS.
   */
  public static final String OPT_PSA = "PSA";
  public static final String OPT_TMRSE = "TMRSE";
  public static final String OPT_TMRCS = "TMRCS";
  public static final String OPT_T08BIT = "T08BIT";
  public static final String OPT_TMR0ON = "TMR0ON";
}
