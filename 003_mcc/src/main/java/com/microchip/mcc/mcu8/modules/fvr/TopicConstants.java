/*
 * Topic names for publishing FVR buffer gain to ADC and DAC.
 */
package com.microchip.mcc.mcu8.modules.fvr;

public class TopicConstants {
	
	public static String FVR_BUFFER_TO_ADC = "FVR/fvrbuffergaintoADC";
	public static String FVR_BUFFER_TO_DAC = "FVR/fvrbuffergaintoDAC";
}
