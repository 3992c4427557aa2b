/*
 * Names one topic path, FVR/fvrbuffergaintoDAC, as a shared constant.
 */
package com.microchip.mcc.mcu8.modules.dac;

public class TopicConstants {

    public static final String FVR_BUFFER_TO_DAC = "FVR/fvrbuffergaintoDAC";
}
