/*
 * Keeps display strings and names for the EUSART module; the viewer switches between the polarity
 * pair and the receive pair below whenever the SYNC setting changes.
 */
package com.microchip.mcc.mcu8.modules.eusart;

public class StringConstants {

	public static final String IFOSC = "IFOSC";
	public static final String EUSART = "EUSART";
	public static final String IEUSARTSTDIO = "IEUSARTStdio";
	public static final String EUSART1 = "EUSART1";
	public static final String EUSART2 = "EUSART2";
	public static final String INTERRUPTS = "Interrupts";
	public static final String CLOCK_POLARITY = "Clock Polarity";
	public static final String DATA_POLARITY = "Data Polarity";
	public static final String CONTINUOUS_RECEIVE = "Enable Continuous Receive";
	public static final String ENABLE_RECEIVE = "Enable Receive";
	public static final String BAUD_RATE = "Baud Rate";
	public static final String SYNC = "SYNC";

	/**
	 * Private, so no instance can be made outside the class.
	 */
	private StringConstants() {

	}

}
