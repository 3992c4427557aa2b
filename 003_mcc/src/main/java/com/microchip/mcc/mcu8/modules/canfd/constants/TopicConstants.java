/*
 * Topic keys for the CAN FD module: TOPIC_-prefixed strings for parameter limits, clock, FIFO,
 * filter, interrupt, CRC and module-configuration exchanges, plus slash-separated INTERNAL_OSC
 * paths for oscillator settings. Every member is a static string, and the private constructor
 * keeps the class from being instantiated.
 */
package com.microchip.mcc.mcu8.modules.canfd.constants;

public final class TopicConstants {

    private TopicConstants() {}

    public static final String CANFD_NBR_PARAMETER_LIMITS = "TOPIC_CANFD_NBR_PARAMETER_LIMITS";
    public static final String CANFD_DBR_PARAMETER_LIMITS = "TOPIC_CANFD_DBR_PARAMETER_LIMITS";
    public static final String CANFD_CLOCK_HANDLING = "TOPIC_CANFD_CLOCK_HANDLING";
    public static final String CANFD_CLOCK_RESPONSE = "TOPIC_CANFD_CLOCK_RESPONSE";
    public static final String CANFD_CLOCK_FREQUENCY_VALUE = "TOPIC_CANFD_CLOCK_FREQUENCY_VALUE";
    public static final String CANFD_FIFO_INIT = "TOPIC_CANFD_FIFO_INIT";
    public static final String CANFD_FILTER_OBJECT_INIT = "TOPIC_CANFD_FILTER_OBJECT_INIT";
    /**
     * Unlike the other TOPIC_ values, this one has no CANFD part, so match it through the constant
     * rather than by a name built from the pattern.
     */
    public static final String CANFD_GET_MODULE_CONFIG = "TOPIC_GET_MODULE_CONFIG";
    public static final String CANFD_INTERRUPT_SET = "TOPIC_CANFD_INTERRUPT_SET";
    public static final String CANFD_CLOCK_HANDLING_SET = "TOPIC_CANFD_CLOCK_HANDLING_SET";

    /**
     * These are slash-separated paths rather than TOPIC_ keys, and each one names a setting under
     * INTERNAL_OSC.
     */
    public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
    public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";
    public static final String INTERNAL_OSC_PLL_ENABLED = "INTERNAL_OSC/PLL_ENABLED";
    public static final String INTERNAL_OSC_FEXTOSC = "INTERNAL_OSC/FEXTOSC";
    public static final String INTERNAL_OSC_NOSC = "INTERNAL_OSC/NOSC";

    public static final String CANFD_SW_NBR_PARAMETER_SET = "TOPIC_CANFD_NBR_PARAMETER_SET";
    public static final String CANFD_SW_DBR_PARAMETER_SET = "TOPIC_CANFD_DBR_PARAMETER_SET";
    public static final String CANFD_SW_FIFO_SET = "TOPIC_CANFD_FIFO_SET";
    public static final String CANFD_SW_FILTER_OBJECT_SET = "TOPIC_CANFD_FILTER_OBJECT_SET";
    /**
     * Holds the same string as CANFD_INTERRUPT_SET, so the two names are interchangeable wherever
     * topics are compared by value.
     */
    public static final String CANFD_SW_INTERRUPT_SET = "TOPIC_CANFD_INTERRUPT_SET";
    public static final String CANFD_SW_CRC_SET = "TOPIC_CANFD_CRC_SET";
}
