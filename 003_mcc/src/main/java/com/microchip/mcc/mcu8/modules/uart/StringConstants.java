package com.microchip.mcc.mcu8.modules.uart;

/**
 * String literals specific to the UART
 * 
 *
 */
public class StringConstants 
{
  public static final String INTERRUPT = "INTERRUPT";
  /**
   * Private constructor keeps this constants holder from ever being instantiated.
   */
  private StringConstants() {}
}
