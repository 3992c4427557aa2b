/*
 * Holds string constants naming internal oscillator clock sources; the class is final and has only
 * static fields.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

public final class TopicConstants {

	public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
	public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
	public static final String INTERNAL_OSC_LFINTOSC = "INTERNAL_OSC/LFINTOSC";
	
	private void TopicConstants() {}
	
}
