/*
 * Topic names for the Timer2 interfaces, used as exact strings, each under the PIC8/TMR# prefix.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

public class TopicConstants {

    public static final String TOPIC_ITMR2 = "PIC8/TMR#/ITMR2";
    public static final String TOPIC_ITMR2PR = "PIC8/TMR#/ITMR2PRx";
    public static final String TOPIC_ITMR2PS = "PIC8/TMR#/ITMR2PSx";
    public static final String TOPIC_ITMR2_PARAMETERS = "PIC8/TMR#/ITMR2_PARAMETERS";

}
