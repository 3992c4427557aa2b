/*
 * Holds slash-separated topic strings, one for the oscillator and several under a PIC8/TMR#
 * prefix, for shared reference within this package.
 */
package com.microchip.mcc.mcu8.modules.pwm;

public class TopicConstants {
    public static final String TOPIC_FOSC = "INTERNAL_OSC/FOSC";
    public static final String TOPIC_ITMR2PR = "PIC8/TMR#/ITMR2PRx";
    public static final String TOPIC_ITMR2 = "PIC8/TMR#/ITMR2";
    public static final String TOPIC_ITMR2PS = "PIC8/TMR#/ITMR2PSx";
    public static final String TOPIC_ITMR2CS = "PIC8/TMR#/ITMR2CSx";
    public static final String TOPIC_ITMR2_PARAMETERS = "PIC8/TMR#/ITMR2_PARAMETERS";
}
