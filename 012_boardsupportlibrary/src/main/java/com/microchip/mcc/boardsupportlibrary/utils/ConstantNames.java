/*
 * Holds shared string constants: an alias key, yes and no option values, the two oscillator names
 * Osc1 and Osc2, and a topic path string for PPS pin code data.
 */
package com.microchip.mcc.boardsupportlibrary.utils;

public class ConstantNames {
    
  public static final String ALIAS_NAME="alias";
  
  public static final String OPTION_YES = "yes";
  
  public static final String OPTION_NO = "no";
  
  public static final String OSCILLATOR_INPUT = "Osc1";  
  
  public static final String OSCILLATOR_OUTPUT = "Osc2";

  public static final String TOPIC_GET_PPS_CODE_DATA = "Pin Module/PPS_PIN_CODE_DATA";
}
