/*
 * Holds the string keys the EUSART code uses to name tokens: custom token names, register aliases,
 * setting aliases within those registers, option values a setting can hold, and interrupt names.
 * EUSARTViewer uses several of them in its annotations and compares the SYNC token against
 * OPT_SYNC_ASYNCHRONOUS.
 */
package com.microchip.mcc.mcu8.modules.eusart;

public class KeyConstants {
	/**
	 * Custom token names, for values kept apart from any register setting, such as the interrupt
	 * switch, buffer sizes and baud rate.
	 */
	public static final String CUST_EUSARTINTERRUPTS = "eusartInterrupts";
	public static final String CUST_SYNC_CSRC = "csrcCombobox";
	public static final String CUST_SYSTEM_CLOCK_VALUE = "systemClockValue";
	public static final String CUST_TEMPLATEBASENAME = "templateNameValue";
	public static final String CUST_EUSART_USESTDIO = "useStdio";
	public static final String CUST_SWTXBUFFERSIZE = "SWTXBufferSize";
	public static final String CUST_SWRXBUFFERSIZE = "SWRXBufferSize";
	public static final String CUST_BAUDRATE = "baudRateComboBox";
	public static final String CUST_BAUDRATE_ERROR = "baudRateErrorLabel";

    /**
     * Register aliases; the viewer's annotations pair one of these with a SET_ alias to pick out a
     * single setting.
     */
    public static final String REG_BAUDCON = "BAUDCON";
	public static final String REG_RCSTA = "RCSTA";
	public static final String REG_TXSTA = "TXSTA";
	public static final String REG_SPBRGL = "SPBRGL";
    public static final String REG_SPBRGH = "SPBRGH";
	public static final String REG_RCREG = "RCREG";
	public static final String REG_TXREG = "TXREG";

	/**
	 * Setting aliases; each constant name carries its register, so SET_TXSTA_SYNC is paired with
	 * REG_TXSTA.
	 */
	public static final String SET_RCSTA_CREN = "CREN";
	public static final String SET_SPBRGL_SPBRGL = "SPBRGL";
	public static final String SET_RCSTA_SPEN = "SPEN";
	public static final String SET_TXSTA_BRGH = "BRGH";
	public static final String SET_BAUDCON_BRG16 = "BRG16";
	public static final String SET_RCSTA_RX9 = "RX9";
	public static final String SET_TXSTA_CSRC = "CSRC";
	public static final String SET_TXSTA_SYNC = "SYNC";
	public static final String SET_BAUDCON_SCKP = "SCKP";
	public static final String SET_RCSTA_ADDEN = "ADDEN";
	public static final String SET_RCSTA_SREN = "SREN";
	public static final String SET_RCSTA_OERR = "OERR";
	public static final String SET_RCSTA_FERR = "FERR";
	public static final String SET_TXSTA_SENDB = "SENDB";
	public static final String SET_TXSTA_TX9 = "TX9";
	public static final String SET_BAUDCON_WUE = "WUE";
	public static final String SET_BAUDCON_ABDEN = "ABDEN";
	public static final String SET_SPBRGH_SPBRGH = "SPBRGH";
	public static final String SET_TXSTA_TXEN = "TXEN";

	/**
	 * Values a setting's token can hold; the viewer tests the SYNC value against
	 * OPT_SYNC_ASYNCHRONOUS and treats anything else as synchronous.
	 */
	public static final String OPT_BRG16_8BIT = "8bit_generator";
	public static final String OPT_BRGH_LOW_SPEED = "lo_speed";
	public static final String OPT_BRG16_16BIT = "16bit_generator";
	public static final String OPT_BRGH_HIGH_SPEED = "hi_speed";
	public static final String OPT_SYNC_ASYNCHRONOUS = "asynchronous";
	public static final String OPT_SYNC_SYNCHRONOUS = "synchronous";

	public static final String INT_RC_INTERRUPT = "RCI";
	public static final String INT_TX_INTERRUPT = "TXI";

	public static final String CUST_BAUD_PROCESS_MODE = "baudprocessmode";
	public static final String CUST_BAUD_INPUT_MODE = "inputmode";

	/**
	 * Private, so the class cannot be instantiated from outside and serves only as a holder of
	 * constants.
	 */
	private KeyConstants() {

	}
}
