/*
 * Shared string constants for the board support library: instance and custom names, LED and switch
 * labels, multicore role values, device and board names, feature keys, MSI setting keys, module
 * and publisher event names, a topic path and RGB colour names. Several constants share one value.
 * For example, POT_CUSTOM_NAME, POTENTIOMETER_INSTANCE_NAME and EXP_16_32_POTENTIOMETER are all
 * "Potentiometer", and LCD_CUSTOM_NAME and EXP_16_32_LCD_MODULE are both "CharLCD". Code that
 * compares by value therefore cannot tell which constant a string came from.
 */
package com.microchip.mcc.boardsupportlibrary.common;

public class CommonConstantNames {
	public static final String POTENTIOMETER_INSTANCE_NAME = "Potentiometer";

	public static final String LIVE_LED_CUSTOM_NAME = "BLINK_LED";

	public static final String BUTTON_LED_CUSTOM_NAME = "BUTTON_LED";

	public static final String BUTTON_CUSOTM_NAME = "BUTTON";

	public static final String LCD_CUSTOM_NAME = "CharLCD";

	/**
	 * Defined by reference, so it always tracks POTENTIOMETER_INSTANCE_NAME.
	 */
	public static final String POT_CUSTOM_NAME = POTENTIOMETER_INSTANCE_NAME;

	public static final String SERIAL_CUSTOM_NAME = "Serial";

	public static final String CH_CURIOSITY_LED1 = "LED_D1";

	public static final String CH_CURIOSITY_LED2 = "LED_D2";

	public static final String MASTER_ONLY_SWITCH = "MASTER_SWITCH";

	public static final String MASTER_SLAVE_SWITCH = "MASTER_SLAVE_SWITCH";

	/**
	 * Values of the device's multicore property. CHCuriosityDemoGenerator switches on
	 * MASTER_CORE_DEVICE and SLAVE_CORE1_DEVICE, and CHCuriosityDemo compares against the same
	 * literals.
	 */
	public static final String SINGLE_CORE_DEVICE = "single";

	public static final String MASTER_CORE_DEVICE = "master";

	public static final String SLAVE_CORE1_DEVICE = "slave1";

	public static final String SLAVE_CORE2_DEVICE = "slave2";

	public static final String ADC_SINGLE_CORE_TYPE = "adc_1012";

	public static final String ADC_DUAL_CORE_TYPE = "adc_pc_ctrl_upb";

	public static final String GB204_DEVICE_NAME = "PIC24FJ128GB204";

	public static final String GA705_DEVICE_NAME = "PIC24FJ256GA705";

	public static final String GB610_DEVICE_NAME = "PIC24FJ1024GB610";

	public static final String GEMINI_DEVICE_NAME = "dsPIC33CH128MP508";

	public static final String SAGITTA_DEVICE_NAME = "dsPIC33CK256MP508";

	public static final String SAGITARIUS_DEVICE_NAME = "dsPIC33CH512MP508";

	/*
	 * The below constant defines are board specific. If you are using explorer 16/32 board
	 * and upb, then the above led names will not be vaild
	 */

	public static final String EXP_16_32_D3_LED = "LED_D3";

	public static final String EXP_16_32_D4_LED = "LED_D4";

	public static final String EXP_16_32_D5_LED = "LED_D5";

	public static final String EXP_16_32_D6_LED = "LED_D6";

	public static final String EXP_16_32_D7_LED = "LED_D7";

	public static final String EXP_16_32_D8_LED = "LED_D8";

	public static final String EXP_16_32_D9_LED = "LED_D9";

	public static final String EXP_16_32_D10_LED = "LED_D10";

	public static final String CH_CURIOSITY_SWITCH1 = "Switch_S1";

	public static final String CH_CURIOSITY_SWITCH2 = "Switch_S2";

	public static final String CH_CURIOSITY_SWITCH3 = "Switch_S3";

	/**
	 * Same value as CH_CURIOSITY_SWITCH3, so either constant matches "Switch_S3".
	 */
	public static final String EXP_16_32_S3_SWITCH = "Switch_S3";

	public static final String EXP_16_32_S4_SWITCH = "Switch_S4";

	public static final String EXP_16_32_S5_SWITCH = "Switch_S5";

	public static final String EXP_16_32_S6_SWITCH = "Switch_S6";

	public static final String EXP_16_32_POTENTIOMETER = "Potentiometer";

	public static final String EXP_16_32_LCD_MODULE = "CharLCD";

	public static final String EXPLORER_BOARD_NAME = "EXPLORER16_32";

	public static final String CURIOSITY_GA7_BOARD_NAME = "CURIOSITY_GA7";

	public static final String CURIOSITY_CH_BOARD_NAME = "CURIOSITY_CH";

	public static final String BLINK_LED_FEATURE = "BLINK_LED_FEATURE";

	public static final String BUTTON_LED_FEATURE = "BUTTON_LED_FEATURE";

	public static final String BUTTON_FEATURE = "BUTTON_FEATURE";

	public static final String POT_FEATURE = "POT_FEATURE";

	public static final String LCD_FEATURE = "LCD_FEATURE";

	public static final String RGB_FEATURE = "EGB_FEATURE";

	public static final String SERIAL_FEATURE = "SERIAL_FEATURE";

	/**
	 * Keys and values for MSI settings; MASTER_TO_SLAVE and SLAVE_TO_MASTER are the two direction
	 * strings.
	 */
	public static final String MSI_PROTOCOL = "protocol";

	public static final String MSI_PROTOCOL_STATUS = "protocolStatus";

	public static final String MSI_DATA_DIRECTION = "direction";

	public static final String MSI_DATA_SIZE = "size";

	public static final String MSI_INTERRUPT = "interrupt";

	public static final String MASTER_TO_SLAVE = "M->S";

	public static final String SLAVE_TO_MASTER = "S->M";

	/**
	 * Module and publisher event names; these strings must stay distinct from one another for
	 * comparisons to identify each event.
	 */
	public static final String MODULE_LOADED = "LOADED";

	public static final String MODULE_UNLOADED = "UNLOADED";

	public static final String MODULE_RELOADED = "MODULE_RELAODED";

	public static final String PUBLISHER_ADDED = "PUBLISHER_ADDED";

	public static final String PUBLISHER_REMOVED = "PUBLISHER_REMOVED";

	public static final String DEFAULT_MODULE_LOAD = "LOAD_DEFAULT_MODULE";

	/**
	 * Topic path formed from a module name and a data key joined by a slash.
	 */
	public static final String TOPIC_GET_PPS_CODE_DATA = "Pin Module/PPS_PIN_CODE_DATA";

	public static final String RED_RGB_LED = "RED";

	public static final String GREEN_RGB_LED = "GREEN";

	public static final String BLUE_RGB_LED = "BLUE";

}
