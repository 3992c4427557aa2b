/*
 * Topic name strings grouped under INTERNAL_OSC and ADC prefixes; the class is final with a
 * private constructor, so it only holds constants.
 */
package com.microchip.mcc.mcu8.modules.adc3.constants;

public final class TopicConstants {
    public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
    public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
    public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";

    /**
     * Same text as StringConstants.ADC3_PUBLISH_TOPIC_ANALOG_CHANNELS_KEYS.
     */
    public static final String ADC_ANALOG_CHANNELS_KEYS = "ADC Analog Key and Pin Data";
    public static final String ADC_KEY_PIN_MAP = "ADC/Key-Pin Map";
    public static final String ADC_KEY_AN_MAP = "ADC/Key-AN Map";

    private TopicConstants() {}
}
