/*
 * Holds topic strings of the form GROUP/NAME. The clock topics sit under INTERNAL_OSC/, one
 * generic timeout interface topic sits under TIMER/, and one chaining topic belongs to the TU
 * master.
 */
package com.microchip.mcc.mcu8.modules.tu.constants;

public final class TopicConstants {

	//--------------------------------------------------------------------
	// Clock Topic Constants
	//--------------------------------------------------------------------
	public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
	public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
	public static final String INTERNAL_OSC_LFINTOSC = "INTERNAL_OSC/LFINTOSC";
	public static final String INTERNAL_OSC_MFINTOSC = "INTERNAL_OSC/MFINTOSC";
	public static final String INTERNAL_OSC_MFINT31OSC = "INTERNAL_OSC/MFINT31OSC";
	public static final String INTERNAL_OSC_SOSC = "INTERNAL_OSC/SOSC";
	public static final String INTERNAL_OSC_EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";
    public static final String INTERNAL_OSC_FEXTOSC = "INTERNAL_OSC/FEXTOSC";

	//--------------------------------------------------------------------
	// Generic Time Topic Constants
	//--------------------------------------------------------------------
	public static final String FS_TIMEOUT_V2_TOPIC = "TIMER/genericTimeoutInterfaceV2";

    /**
     * The full path string must match exactly wherever this chaining topic is named, since it is a
     * plain literal with no shared prefix constant.
     */
    public static final String CHAINING_MASTER_TOPIC = "PIC8/TU_MASTER/CHAINING";

	/**
	 * A private constructor keeps this holder of constants from being instantiated.
	 */
	private TopicConstants() {}
}
