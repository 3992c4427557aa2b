/*
 * Holds topic path strings under the INTERNAL_OSC prefix for oscillator frequency sources; the
 * private constructor stops instantiation.
 */
package com.microchip.mcc.mcu8.modules.opamp.constants;

public final class TopicConstants {

 public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
 public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
 public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";

 private TopicConstants() {
 }
}
