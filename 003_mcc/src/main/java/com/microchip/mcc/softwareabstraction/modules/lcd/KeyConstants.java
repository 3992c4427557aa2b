/*
 * Holds static constants for the LCD module: token key names, display labels compared as exact
 * text, and fixed numeric limits and indexes. The private constructor keeps the class from being
 * instantiated.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

public final class KeyConstants {

  public static final String CUST = "CUST";
  public static final String SET = "SET";
  public static final String REG = "REG";

  public static final int SEG_MAX = 64;
  public static final int COM_MAX = 8;

  /**
   * MACROPOS through YWIDTH are consecutive indexes from 0 to 6, and SEGCOM_START is 7, the first
   * index after them. Renumbering one of them shifts the others' meaning.
   */
  public static final int MACROPOS = 0;
  public static final int OLDMACROPOS = 1;
  public static final int SYMPOS = 2;
  public static final int XPOS = 3;
  public static final int YPOS = 4;
  public static final int XWIDTH = 5;
  public static final int YWIDTH = 6;
  public static final int SEGCOM_START = 7;

  /**
   * A single colon, used as a field separator.
   */
  public static final String SEPARATOR = ":";

  /**
   * It has the same text as VLCD below, so the two constants compare equal.
   */
  public static final String PIN_LCD_PIN_BIAS = "VLCD";

  /**
   * These literals match LCDWaveformTypes.TYPE_A and TYPE_B in LCDCustomKeyDefinitions. A change
   * made in only one place would break string comparisons between them.
   */
  public static final String WAVEFORM_TYPE_A = "Type-A waveform";
  public static final String WAVEFORM_TYPE_B = "Type-B waveform";

  public static final String EN5V_DISABLED = "EN5V-disabled";
  public static final String EN5V_ENABLED = "EN5V-enabled";

  /**
   * Clock labels are matched as whole strings, including spaces and parentheses, so "LFINTOSC" and
   * "LFINTOSC (31 kHz)" are different values.
   */
  public static final String CLOCK_LFINTOSC = "LFINTOSC";
  public static final String CLOCK_SOSC = "SOSC";
  public static final String CLOCK_LFINTOSC_31 = "LFINTOSC (31 kHz)";
  public static final String CLOCK_FOSC_256 = "FOSC/256";
  public static final String CLOCK_FOSC_8192 = "(FOSC/4)/8192";
  public static final String CLOCK_SOSC_32 = "SOSC/32";
  public static final String CLOCK_INTRC = "INTRC (31.25 kHz/32)";
  public static final String CLOCK_T1OSC = "Timer1 (T1OSC)";

  public static final String LMUX_STATIC = "Static COM0";
  public static final String LMUX_HALF = "1/2 COM(1:0)";
  public static final String LMUX_THIRD = "1/3 COM(2:0)";
  public static final String LMUX_QUARTER = "1/4 COM(3:0)";

  public static final String VLCD = "VLCD";
  public static final String LCDBIAS = "LCDBIAS";

  /**
   * These values equal the KEY_NAME strings of the matching definitions in
   * LCDCustomKeyDefinitions, for example CLOCK_SOURCE. They must stay in step for lookups by name
   * to find the same token.
   */
  public static final String UI_CLOCK_SOURCE = "CLOCK_SOURCE";
  public static final String UI_FRAME_FREQUENCY = "FRAME_FREQUENCY";
  public static final String UI_PANEL_LOCK = "PANEL_LOCK";
  public static final String UI_MULTIPLEX_MODE = "MULTIPLEX_MODE";
  public static final String UI_WAVEFORM_TYPE = "WAVEFORM_TYPE";
  public static final String UI_BIAS_MODE = "BIAS_MODE";
  public static final String UI_INTERRUPT_MODE = "INTERRUPT_MODE";
  public static final String UI_BIAS_CONTROL = "BIAS_CONTROL";
  public static final String UI_CONTRAST_LEVEL = "CONTRAST_LEVEL";
  public static final String UI_MAXIMUM_PIXELS = "MAXIMUM_PIXELS";
  public static final String UI_FRAME_FREQ_PRESCALER = "FRAME_FREQUENCY_PRESCALER";
  /**
   * The CUST_ prefix matches the CUST constant above, and the value of UI_BACK_COLOR equals
   * LCDPanelCustomBackColor.KEY_NAME.
   */
  public static final String UI_AVAIL_PIXELS = "CUST_AVAIL_PIXELS";
  public static final String UI_BACK_COLOR = "CUST_BACK_COLOR";

  public static final String SEVEN_SEGMENT_CONFIGURED = "SEVEN_SEGMENT_CONFIGURED";
  public static final String SIXTEEN_SEGMENT_CONFIGURED = "SIXTEEN_SEGMENT_CONFIGURED";

  private KeyConstants(){
    // Intentionally left blank
  }

}
