/*
 * Shared strings for the HLT module: the interrupt setting alias, the checkbox selected value and
 * a signal name.
 */
package com.microchip.mcc.mcu8.modules.hlt;

public class StringConstants {

	//  Strings
	public static final String HLT_ENABLE             = "enable";

    // control state
    public static final String HLT_ENABLED = "enabled";

	// "Intermodule signal"
	public static final String HLT_IHARDWARE = "IHardware";
    

}
