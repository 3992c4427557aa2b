package com.microchip.mcc.mcu8.modules.fvr;

/**
 * Constants used in this application
 * 
 */
public final class KeyConstants {
		
    private KeyConstants() {
        // Prevent other classes from instantiating.
    }
    
    
    /** ===== Custom keys ===== **/


    public static final String CUSTOM_ADFVR_VOLTAGE = "adfvrVoltage";    
    public static final String CUSTOM_CDAFVR_VOLTAGE = "cdafvrVoltage";
    
    /** ===== Peripheral control register names ===== **/

    public static final String REG_FVRCON = "FVRCON";

    
    /** ===== Setting names ===== **/
    public static final String SET_FVREN = "FVREN";
    public static final String SET_TSRNG = "TSRNG";
    /**
     * Bound to the DAC/comparator buffer combo box, and also used by FVRPublisher to decide
     * whether the buffer 2 topics exist.
     */
    public static final String SET_CDAFVR = "CDAFVR";
    public static final String SET_ADFVR = "ADFVR";
    public static final String SET_TSEN = "TSEN";
    
}
