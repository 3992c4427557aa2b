/*
 * String aliases for the OPACON register, its OPAUG setting, and the two OPAUG option names that
 * the controller compares against.
 */
package com.microchip.mcc.mcu8.modules.opa;

public class KeyConstants {
	public static final String REG_OPACON = "OPACON";
	public static final String SETTING_OPAUG = "OPAUG";
	public static final String PIN_OPAUG_SETTING_OUT_PATTERN = "OPA_Output";
	public static final String PIN_OPAUG_SETTING_IN_PATTERN = "OPAIN-_pin";
}
