/*
 * Holds publish/subscribe topic name strings under the "PIC8/TMR#" path. The "#" is a literal part
 * of each string.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

public class TopicConstants {
    public static final String TOPIC_ITMR2PR = "PIC8/TMR#/ITMR2PRx";
    public static final String TOPIC_ITMR2 = "PIC8/TMR#/ITMR2";
    public static final String TOPIC_ITMR2PS = "PIC8/TMR#/ITMR2PSx";
    public static final String TOPIC_ITMR2CS = "PIC8/TMR#/ITMR2CSx";
    public static final String TOPIC_ITMR2_PARAMETERS = "PIC8/TMR#/ITMR2_PARAMETERS";
}
