/*
 * Shared string constants for the FVR modules. They cover the icon, FXML view and help resources,
 * the module group and version identifiers, the suffix appended to module names to form the
 * initializer function name, and the names of published topics. The private constructor keeps the
 * class a pure holder.
 */
package com.microchip.mcc.mcu8.modules.fvr;

/**
 * Constants used in this application
 * 
 */
public final class StringConstants {
    /**
     * Read by FVR_V1's icon annotation.
     */
    public static final String FVR_ICON = "fvr.png";
	
    /**
     * Assigned as the module group in the FVR_V1 constructor.
     */
    public static final String MODULE_GROUP = "FVR";
    public static final String VREF_BANDGAP_0BUF = "vref_bandgap_0buf";
    public static final String VREF_BANDGAP_1BUF = "vref_bandgap_1buf";
	public static final String VREF_BANDGAP_2BUF = "vref_bandgap_2buf";
    /**
     * Key in FVR_V1's supportedMap, paired with version "v1".
     */
    public static final String VREF_BANDGAP 	 = "vref_bandgap";
        
    public static final String VERSION_V20       = "v20";
    public static final String VERSION_V14       = "v14";
     
    public static final String HELP_FILE_PATH    = "fvr.hs";
    public static final String HELP_TOPIC_MAPID  = "mcu8_fvr_controls";
    
    public static final String HARDWARE_KEY_NAME = "hardwareKey";
     
    /** Function Names **/
    public static final String INITIALIZE = "_Initialize";
    
    /*Topic Constants*/
    public static final String PUBLISH_IFVRADC = "IFVRADC";
    /**
     * FVR_V1Controller publishes under the same literal strings as these two constants.
     */
    public static final String PUBLISH_IFVRCDA = "IFVRCDA";
    
    /**
     * Used both by FVRViewer's ViewerSource annotation and by getResource, which resolves it
     * relative to the viewer's package.
     */
    public static final String FVR_FXML_FILE = "FVRView.fxml";
    public static final String ENABLE = "enable";
    
    /** Prevent other classes from instantiating. */
    private StringConstants() {
    }

}
