/*
 * Fixed strings for the FVR module: icon, group and version names, help and FXML identifiers, and
 * signal, template and message names.
 */
package com.microchip.mcc.mcu8.modules.fvr_v1;

public final class StringConstants {

	public static final String FVR1_ICON = "fvr.png";
	public static final String MODULE_GROUP = "FVR";
	public static final String VREF_BANDGAP = "vref_bandgap";
	public static final String VERSION_V1 = "v1";
	public static final String HELP_TOPIC_MAPID = "mcu8_fvr_controls_buffergain";
	/**
	 * Used both in the viewer's ViewerSource annotation and for its class-relative resource
	 * lookup.
	 */
	public static final String FVR_FXML_FILE = "FVR_V1View.fxml";

	// signals
	public static final String REF_OUT = "REFOUT";
	public static final String FVR_OUT = "FVROUT";
	public static final String FVR_IN = "FVRIN";
	public static final String I_FVRADC = "IFVRADC";
	public static final String I_FVRCDA = "IFVRCDA";

	public static final String I_HARDWARE = "IHardware";

	// templates
	public static final String INITIALIZE = "_Initialize";

	// message
	public static final String FVR_IM = "FVR_Intermodule";

	/**
	 * Private, so the holder cannot be instantiated.
	 */
	private StringConstants() {
	}
}
