/*
 * Holds three slash-separated path strings under INTERNAL_OSC, one each for FOSC, HFINTOSC and an
 * external frequency.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.constants;

public final class TopicConstants {

    /**
     * Private so the class is never instantiated.
     */
    private TopicConstants() {
    }
        
    public static final String INTERNAL_OSC_FOSC                       = "INTERNAL_OSC/FOSC";
    public static final String INTERNAL_OSC_HFINTOSC                   = "INTERNAL_OSC/HFINTOSC";
    public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY         = "INTERNAL_OSC/EXTERNAL_FREQUENCY";

    
}
