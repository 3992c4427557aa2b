/*
 * Holds slash-separated topic strings. The first segment names a module, such as INTERNAL_OSC,
 * TIMER2 or SPI, and the later segments name an item within it. The class is final and has a
 * private constructor, so it serves only as a static holder.
 */
package com.microchip.mcc.mcu8.modules.spi.constants;

/*
 * TopicConstants class contains internal and external topic strings 
 */

public final class TopicConstants {

    private TopicConstants() {

    }

    public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
    public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
    /**
     * These three differ only in the timer number, and each ends in "/period".
     */
    public static final String TMR2_POSTSCALE_TOPIC = "TIMER2/period";
    public static final String TMR4_POSTSCALE_TOPIC = "TIMER4/period";
    public static final String TMR6_POSTSCALE_TOPIC = "TIMER6/period";
    public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";
    public static final String SPI_INTERFACE_TOPIC ="SPI/Functions";
    public static final String SPI_ENABLE_CONFIG_TOPIC ="SPI/enable/config";
    public static final String SPI_CONFIGURATION_CONFIG_TOPIC ="SPI/configuration/config";
    public static final String SPI_CONFIG_TOPIC ="SPI/configurations";
    public static final String SPISLAVE_FUNCTIONS_TOPIC = "SPISLAVE/interface";
    public static final String SPI_MODE_CONFIG = "SPI/mode/config";
}
