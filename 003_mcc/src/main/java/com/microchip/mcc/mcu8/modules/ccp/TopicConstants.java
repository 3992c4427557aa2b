/*
 * Topic path strings for timer-2 style timer data, each under the PIC8/TMR# prefix, with a
 * different final segment for each topic.
 */
package com.microchip.mcc.mcu8.modules.ccp;

public class TopicConstants {

    public static final String TOPIC_ITMR2PR
            = "PIC8/TMR#/ITMR2PRx";
    public static final String TOPIC_ITMR2
            = "PIC8/TMR#/ITMR2";
    public static final String TOPIC_ITMR2PS
            = "PIC8/TMR#/ITMR2PSx";
    public static final String TOPIC_ITMR2CS
            = "PIC8/TMR#/ITMR2CSx";
    public static final String TOPIC_ITMR2_PARAMETERS
            = "PIC8/TMR#/ITMR2_PARAMETERS";
}
