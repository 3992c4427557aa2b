/*
 * Lists the message topics the RN487x module uses: its own function and interface topics, the AVR8
 * and PIC8 configuration-key topics, and the UART, delay and peripheral interface topics.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary.constants;

public final class TopicConstants {
    private TopicConstants(){}

    public static final String RN487X_FUNCTIONS_TOPIC = "RN487X/topics";
    public static final String RN487X_IMPLEMENTS_TOPIC_V1 = "RN487X/interface";


    /**
     * The "#" is an ordinary character in these strings; any special meaning depends on the
     * messaging code that receives them.
     */
    public static final String AVR8_MODULE_CONFIGURE_CKEY_TOPIC = "AVR8/#/CONFIGURE/CKEY";
    public static final String AVR8_MODULE_CONFIGURE_SKEY_TOPIC = "AVR8/#/CONFIGURE/SKEY";
    public static final String PIC8_MODULE_CONFIGURE_CKEY_TOPIC = "PIC8/#/CONFIGURE/CKEY";
    public static final String PIC8_MODULE_CONFIGURE_SKEY_TOPIC = "PIC8/#/CONFIGURE/SKEY";

    public static final String UART_TOPIC = "GENERICEUSART/interface";
    public static final String DELAY_TOPIC = "DELAY/interface";
    public static final String UART_PERIPHERAL_TOPIC = "EUSART/interfaceV2";
    /** The Foundation Services UART takes the configurations of its users on this topic. */
    public static final String UART_CONFIGURATION_TOPIC = "UART/uartConfiguration";
}
