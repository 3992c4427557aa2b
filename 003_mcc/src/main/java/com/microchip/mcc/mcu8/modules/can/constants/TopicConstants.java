/*
 * Topic paths for oscillator values, each under the INTERNAL_OSC/ prefix.
 */
package com.microchip.mcc.mcu8.modules.can.constants;

/**
 * Use to collect topic constants.
 */
public final class TopicConstants {
    public static final String FOSC = "INTERNAL_OSC/FOSC";
    public static final String CLK_DIVIDER = "INTERNAL_OSC/CLK_DIVIDER";
    public static final String FEXTOSC = "INTERNAL_OSC/FEXTOSC";
    public static final String EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";
    public static final String NOSC = "INTERNAL_OSC/NOSC";

    private void TopicConstants() {
        //not called
    }
}
