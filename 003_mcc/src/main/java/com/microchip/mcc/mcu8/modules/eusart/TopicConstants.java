/*
 * Holds an EUSART instance limit and two topic path patterns containing '#'.
 */
package com.microchip.mcc.mcu8.modules.eusart;

public class TopicConstants {
	public static final int MAX_EUSART_INSTANCES = 6;
	public static final String EUSART_MODE = "EUSART#/mode";
	public static final String EUSART_USESTDIO = "EUSART#/usestdio";
}
