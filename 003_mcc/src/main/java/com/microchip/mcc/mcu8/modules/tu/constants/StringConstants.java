/*
 * Collects plain string values for the TU module: enabled and disabled texts, true and false as
 * text, the two timer instance names, clock input pin selections, and chaining-related mode names.
 */
package com.microchip.mcc.mcu8.modules.tu.constants;

public class StringConstants {

  // This file used define all the String constants
  public static final String TU_ENABLED = "enabled";
  public static final String TU_DISABLED = "disabled";

  public static final String TU_TRUE = "true";
  public static final String TU_FALSE = "false";

  // Set constants
  public static final String TU_MASTER = "TU16A";
  public static final String TU_SLAVE = "TU16B";

  public static final String EX_CLK_INPUT0 = "TUIN0PPS";
  public static final String EX_CLK_INPUT1 = "TUIN1PPS";
  public static final String EX_ALL_CLK_INPUTS = "AllClkPinInputs";
  public static final String NON_CLK_PIN_INPUT = "NonClkPinInput";

  // Chaining customize constants
  public static final String DEFAULT_MODE = "DEFALUT_MODE";
  public static final String CHAINING_MODE = "CHAINING_MODE";
  public static final String NOTGENERATE_MODE = "NOTGENERATE_MODE";
  public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
  public static final String BASE_ADDRESS = "BASE_ADDRESS";
}
