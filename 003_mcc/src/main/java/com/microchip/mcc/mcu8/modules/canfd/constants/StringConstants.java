/*
 * Central string constants for the CAN FD module: numeric defaults and limits kept as decimal
 * text, name suffixes for the interrupt service routines, regular expressions for FIFO and filter
 * names, clock source labels, and the option labels for the TXQ, TX FIFO and RX FIFO interrupt
 * choices.
 */
package com.microchip.mcc.mcu8.modules.canfd.constants;

/**
 * Provides reusable String constants
 */

@SuppressWarnings({"checkstyle:IllegalIdentifierName", "squid:S2068"}) //SnakeCase & Password
public class StringConstants {

    private StringConstants() {}

    // Numbers are stored as strings, so callers must parse them before any arithmetic or
    // comparison.
    public static final String FREQ_DEFAULT = "1000000";
    public static final String FIFO_RAM_MAX = "2048";
    public static final String DEPTH_DEFAULT = "6";
    public static final String DEPTH_MAX = "26";
    public static final String PAYLOAD_DEFAULT = "8";
    public static final String TR_PRIORITY_DEFAULT = "0";

    public static final String FIFO_POINTER_DEFAULT = "None";

    public static final String CANI_ISR_NAME = "ISR";
    public static final String CANTXI_ISR_NAME = "TXI_ISR";
    public static final String CANRXI_ISR_NAME = "RXI_ISR";

    // Accepts names such as FIFO1, FIFO_12 or TXQ; the underscore before the digits is optional.
    public static final String FIFO_REGEX = "(FIFO_?\\d+)|(TXQ)";
    public static final String FILTER_REGEX = "Filter_?\\d+";

    // These two labels equal SystemClock.NAME and ExternalClock.NAME, so passing them to
    // CANFDClockSourceFactory.create selects the matching clock source.
    public static final String SYSTEM_CLOCK = "System clock";
    public static final String EXTERNAL_CLOCK = "EXTCLK";

    public static final String INT_TXQ_DISABLED = "Disable TXQ Interrupt";
    public static final String INT_TXQ_EMPTY = "TXQ Empty";
    public static final String INT_TXQ_NOT_FULL = "TXQ Not Full";

    public static final String INT_TX_FIFO_DISABLED = "Disable TX FIFO Interrupt";
    public static final String INT_TX_FIFO_EMPTY = "TX FIFO Empty";
    public static final String INT_TX_FIFO_HALF = "TX FIFO Half Empty";
    public static final String INT_TX_FIFO_NOT_FULL = "TX FIFO Not Full";

    public static final String INT_RX_FIFO_DISABLED = "Disable RX FIFO Interrupt";
    public static final String INT_RX_FIFO_FULL = "RX FIFO Full";
    public static final String INT_RX_FIFO_HALF = "RX FIFO Half Full";
    public static final String INT_RX_FIFO_NOT_EMPTY = "RX FIFO Not Empty";
}
