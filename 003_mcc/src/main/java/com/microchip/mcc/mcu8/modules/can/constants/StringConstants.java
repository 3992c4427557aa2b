/*
 * Display strings, default values and ISR names for the CAN module. The two K83 and two K80 CLKSEL
 * strings are the option texts that ClockK83 and ClockK80 compare, ignoring case, against the
 * CIOCON CLKSEL setting. Any other text makes their getFCAN return an empty string.
 */
package com.microchip.mcc.mcu8.modules.can.constants;

/**
 * Use to collect all static string
 */
public final class StringConstants {

    /**
     * Mode labels held as plain text.
     */
    public static final String MODE0 = "mode 0";
    public static final String MODE1 = "mode 1";
    public static final String MODE2 = "mode 2";

    //ISR Names
    public static final String RXB0I_ISR_NAME = "RXB0I_ISR";
    public static final String RXB1I_ISR_NAME = "RXB1I_ISR";
    public static final String TXB0I_ISR_NAME = "TXB0I_ISR";
    public static final String TXB1I_ISR_NAME = "TXB1I_ISR";
    public static final String TXB2I_ISR_NAME = "TXB2I_ISR";
    public static final String WAKI_ISR_NAME = "WAKI_ISR";
    public static final String ERRI_ISR_NAME = "ERRI_ISR";
    public static final String IRXI_ISR_NAME = "IRXI_ISR";
    public static final String RXBNI_ISR_NAME = "RXBnI_ISR";
    public static final String TXBNI_ISR_NAME = "TXBnI_ISR";
    public static final String FIFOWMI_ISR_NAME = "FIFOWMI_ISR";

    //ComboBox
    public static final String FIFOWM_DISABLED = "FIFO Watermark interrupt is disabled";
    /**
     * Watermark option texts, listed in the same order as the combo box choices.
     */
    public static final String FIFOWM_ONE = "Generate interrupt when one receive buffer remains";
    public static final String FIFOWM_FOUR = "Generate interrupt when four receive buffer remains";

    //combo box default value
    public static final String CAN_DEFAULT_BAUDRATE = "20kbps";
    /**
     * Defaults are held as strings even when they are numeric, such as "5" and "8", because the
     * combo box values they match are strings.
     */
    public static final String CAN_DEFAULT_FIFO = "5";
    public static final String CAN_DEFAULT_ENDRHI = "CANTX pin will drive VDD when recessive";

    //for CAN sample clock caculation
    public static final String CAN_TQ_DEFAULT = "8";

    //K83
    public static final String K83_CLKSEL_USE_FEXTOSC = "Use oscillator selected in FEXTOSC as CAN system clock";
    /**
     * Selecting this text makes ClockK83 return the clock frequency key directly.
     */
    public static final String K83_CLKSEL_USE_SYSTEM_CLOCK = "Use system clock as CAN system clock";

    //K80
    public static final String K80_CLKSEL_USE_OSCILLATOR = "Use the oscillator as the source of the CAN system clock";
    /**
     * Selecting the PLL text makes ClockK80 return the clock frequency key, while the oscillator
     * text routes through getBaseClockFrequency.
     */
    public static final String K80_CLKSEL_USE_PLL = "Use the PLL as the source of the CAN system clock";

    /**
     * The private constructor keeps this class from being instantiated.
     */
    private StringConstants() {
        //not called
    }
}
