package com.microchip.mcc.mcu8.modules.adc_12b_diff;

/**
 * Constants used in the definition of the widgets. The following constants are keys defined from other tokens which are
 * not imported using the annotation
 */
public class KeyConstants {
	/**
	 * These are the same setting aliases that the voltage reference combo boxes in ADCViewer bind
	 * to.
	 */
	public static final String SET_ADPREF = "ADPREF";
	public static final String SET_ADNREF = "ADNREF";
}
