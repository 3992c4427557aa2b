package com.microchip.mcc.mcu8.modules.uart;

/**
 * this class contains the topic constants that are used by the UART Module for subscriptions and publications.
 *
 */

public class TopicConstants
{
  /**
   * Shared upper limit on UART instances, fixed at four.
   */
  public static final int MAX_UART_INSTANCES = 4;
  public static final String UART_USESTDIO = "UART#/usestdio";
}
