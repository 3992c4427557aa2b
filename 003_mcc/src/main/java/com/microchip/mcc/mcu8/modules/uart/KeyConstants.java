package com.microchip.mcc.mcu8.modules.uart;

/**
 * Constants that are used to build token keys.
 *
 * Tokens are keyed by a String ID. This class contains the core identifiers for that key
 *
 */

public class KeyConstants {
    public static final String CUST_UART_USESTDIO = "useStdio";
    /**
     * Private constructor: this class only holds constants and is never instantiated.
     */
    private KeyConstants() {}
}
