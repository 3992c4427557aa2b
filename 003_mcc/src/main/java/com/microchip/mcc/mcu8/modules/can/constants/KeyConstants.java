/*
 * String keys for the CAN module's settings, grouped by prefix: C_ keys name configuration entries
 * read through the key helper's cKeyValueFromTs, and R_ register names are paired with S_ setting
 * names in sKeyValueFromTs, as ClockK80 and ClockK83 do with CIOCON and CLKSEL. INT_ constants
 * name interrupts, and the _FLAG constants hold register bit expressions. Because lookups match on
 * these exact values, changing a value changes which stored entry is read, even when the Java name
 * stays the same.
 */
package com.microchip.mcc.mcu8.modules.can.constants;

/**
 * Use to collect all static keys
 */
public final class KeyConstants {
    /**
     * The values do not follow one pattern: some end in ComboBox, some in Key, and some are bare
     * names. So each value has to be copied exactly as it is stored, not derived from the
     * constant's name.
     */
    public static final String C_FIFOWM= "canFifoWmComboBox";
    public static final String C_CAN_CLOCK_FREQ = "canClockFreqKey";
    public static final String C_CAN_EXT_CLOCK_FREQ = "canExternalClockFreq";
    public static final String C_CANFIFO= "canFifoComboBox";
    public static final String C_TXBUFSEL= "canSelTxBufLabel";
    public static final String C_DUMMY_CANRX_MAPPER= "rxPinMapper";
    public static final String C_TQVAL = "canTqComboBox";
    public static final String C_EXT_OSC_FREQ = "extOscFreqKey";
    public static final String C_SJW= "canSJWComboBox";
    public static final String C_ENDRHI = "canEndrhiComboBox";
    public static final String C_CAN_SAMPLE_POINT = "canSamplePoint";
    public static final String C_NOSC = "canNoscKey";
    public static final String C_DUMMY_CANTX_MAPPER= "txPinMapper";
    public static final String C_RECTQS = "canRecomTqs";
    public static final String C_EXT_OSC_SELECT = "extOscKey";
    public static final String C_CAN_ID_INDEX = "canIDIndex";
    public static final String C_BAUDRATE= "canBaudComboBox";
    public static final String C_CLOCK_FREQ = "clockFreqKey";
    public static final String C_DEVKEY = "canDeviceName";

    /**
     * SET_FIFOWM and S_ECANCON_FIFOWM hold the same value, "FIFOWM", so either one gives the same
     * lookup.
     */
    public static final String R_ECANCON = "ECANCON";
    public static final String SET_FIFOWM = "FIFOWM";
    public static final String SET_EWIN = "EWIN";
    public static final String SET_SEG2PH = "SEG2PH";
    public static final String R_CIOCON = "CIOCON";
    public static final String R_BRGCON1 = "BRGCON1";
    public static final String R_BRGCON2 = "BRGCON2";
    public static final String R_BRGCON3 = "BRGCON3";
    public static final String R_BSEL0 = "BSEL0";

    /**
     * Register names for receive filter 15, kept separately from the S_ setting names below.
     */
    public static final String R_RXF15SIDL = "RXF15SIDL";

    public static final String R_RXF15EIDH = "RXF15EIDH";
    public static final String R_RXF15SIDH = "RXF15SIDH";
    public static final String R_RXF15EIDL = "RXF15EIDL";

    public static final String S_ECANCON_FIFOWM = "FIFOWM";
    public static final String S_ECANCON_MDSEL = "MDSEL";
    public static final String S_CIOCON_CLKSEL = "CLKSEL";
    public static final String S_CIOCON_ENDRHI = "ENDRHI";
    public static final String S_BRGCON1_SJW = "SJW";
    public static final String S_BRGCON1_BRP = "BRP";
    public static final String S_BRGCON2_PRSEG = "PRSEG";
    public static final String S_BRGCON2_SEG1PH = "SEG1PH";
    public static final String S_BRGCON3_WAKDIS = "WAKDIS";
    public static final String S_BRGCON3_WAKFIL = "WAKFIL";
    public static final String S_BSEL0_B0TXEN = "B0TXEN";
    public static final String S_BSEL0_B1TXEN = "B1TXEN";
    public static final String S_BSEL0_B2TXEN = "B2TXEN";
    public static final String S_BSEL0_B3TXEN = "B3TXEN";
    public static final String S_BSEL0_B4TXEN = "B4TXEN";
    public static final String S_BSEL0_B5TXEN = "B5TXEN";

    /**
     * Interrupt-enable setting names for the BIE0 and TXBIE registers. Each name pairs with the
     * buffer of the same index in the INT_ and _FLAG groups.
     */
    public static final String S_BIE0_RXB0IE = "RXB0IE";
    public static final String S_BIE0_RXB1IE = "RXB1IE";
    public static final String S_BIE0_B0IE = "B0IE";
    public static final String S_BIE0_B1IE = "B1IE";
    public static final String S_BIE0_B2IE = "B2IE";
    public static final String S_BIE0_B3IE = "B3IE";
    public static final String S_BIE0_B4IE = "B4IE";
    public static final String S_BIE0_B5IE = "B5IE";
    public static final String S_TXBIE_TXB0IE = "TXB0IE";
    public static final String S_TXBIE_TXB1IE = "TXB1IE";
    public static final String S_TXBIE_TXB2IE = "TXB2IE";

    /**
     * The combined names TXBnI and RXBnI use a lower-case n in their values, although the Java
     * constants use an upper-case N.
     */
    public static final String INT_TXB0I = "TXB0I";
    public static final String INT_TXB1I = "TXB1I";
    public static final String INT_TXB2I = "TXB2I";
    public static final String INT_TXBNI= "TXBnI";
    public static final String INT_RXB0I= "RXB0I";
    public static final String INT_RXB1I= "RXB1I";
    public static final String INT_RXBNI= "RXBnI";
    public static final String INT_FIFOWMI = "FIFOWMI";
    public static final String INT_FIFOFI = "FIFOFI";
    public static final String INT_ERRI = "ERRI";
    public static final String INT_WAKI = "WAKI";
    public static final String INT_IRXI = "IRXI";
    /**
     * These three values are the same as their constant names.
     */
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String IVT_NAME = "IVT_NAME";
    public static final String BASE_ADDRESS = "BASE_ADDRESS";

    /**
     * Unlike the other constants, these values are register bitfield expressions of the form
     * register + "bits." + field. Buffers B0 to B5 use the RXFUL_TXBIF field, RXB0 and RXB1 use
     * RXFUL, and TXB0 to TXB2 use TXBIF.
     */
    public static final String RXB0_FLAG = "RXB0CONbits.RXFUL";
    public static final String RXB1_FLAG = "RXB1CONbits.RXFUL";
    public static final String B0_FLAG = "B0CONbits.RXFUL_TXBIF";
    public static final String B1_FLAG = "B1CONbits.RXFUL_TXBIF";
    public static final String B2_FLAG = "B2CONbits.RXFUL_TXBIF";
    public static final String B3_FLAG = "B3CONbits.RXFUL_TXBIF";
    public static final String B4_FLAG = "B4CONbits.RXFUL_TXBIF";
    public static final String B5_FLAG = "B5CONbits.RXFUL_TXBIF";
    public static final String TXB0_FLAG = "TXB0CONbits.TXBIF";
    public static final String TXB1_FLAG = "TXB1CONbits.TXBIF";
    public static final String TXB2_FLAG = "TXB2CONbits.TXBIF";


    /**
     * The private constructor and the final class keep this class from being instantiated or
     * subclassed.
     */
    private KeyConstants() {
        //not called
    }
}
