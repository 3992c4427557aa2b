package com.microchip.mcc.mcu8.modules.adcc;

/**
 *
 * This class which holds the constants of topic
 */
public class TopicConstants {

    /**
     * Topic names are matched as whole strings, so the publisher and subscriber must use identical
     * text.
     */
    public static final String FVR_BUFFER_TO_ADC = "FVR/fvrbuffergaintoADC";
    public static final String FOSC = "INTERNAL_OSC/FOSC";

}
