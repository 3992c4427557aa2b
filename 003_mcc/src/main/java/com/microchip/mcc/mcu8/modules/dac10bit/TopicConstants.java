/*
 * Holds one topic path naming the FVR buffer gain routed to the DAC.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

public class TopicConstants {

    public static final String FVR_BUFFER_TO_DAC = "FVR/fvrbuffergaintoDAC";
}
