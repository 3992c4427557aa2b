/*
 * String constants used as lookup keys: one register name, three setting names, a set of interrupt
 * names and two further keys. As static final literals they are inlined into the classes that use
 * them at compile time.
 */
package com.microchip.mcc.mcu8.modules.can;

public final class KeyConstants {
    public static final String REG_ECANCON = "ECANCON";
    public static final String SET_MDSEL = "MDSEL";
    public static final String SET_FIFOWM = "FIFOWM";
    public static final String SET_EWIN = "EWIN";
    public static final String INT_TXB0I = "TXB0I";
    public static final String INT_TXB1I = "TXB1I";
    public static final String INT_TXB2I = "TXB2I";
    /**
     * INT_TXBNI and INT_RXBNI use a lower-case n, unlike the other keys, so any lookup against
     * them must match that exact case.
     */
    public static final String INT_TXBNI = "TXBnI";
    public static final String INT_RXB0I = "RXB0I";
    public static final String INT_RXB1I = "RXB1I";
    public static final String INT_RXBNI = "RXBnI";
    public static final String INT_FIFOWMI = "FIFOWMI";
    public static final String INT_FIFOFI = "FIFOFI";
    public static final String INT_ERRI = "ERRI";
    public static final String INT_WAKI = "WAKI";
    public static final String INT_IRXI = "IRXI";
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String IVT_NAME = "IVT_NAME";

    /**
     * The private constructor blocks instantiation, since the class only carries constants.
     */
    private KeyConstants() {
    }
}
