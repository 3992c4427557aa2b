/*
 * Holds three topic strings, each made of the INTERNAL_OSC prefix, a slash and a name.
 */
package com.microchip.mcc.mcu8.modules.crc32.constants;

/**
 * Collection of String constants for topics.
 */
public final class TopicConstants {

    private TopicConstants() {

    }

    public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
    public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
    public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";

}
