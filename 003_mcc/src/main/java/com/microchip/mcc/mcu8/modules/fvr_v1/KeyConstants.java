/*
 * Alias names for the FVRCON register and its settings, plus two custom key names, shared by this
 * module's classes.
 */
package com.microchip.mcc.mcu8.modules.fvr_v1;

public final class KeyConstants {

    public static final String CUST_DACLOAD = "localDacKey";
    public static final String CUST_OPALOAD = "localOpaKey";
    public static final String REG_FVRCON = "FVRCON";
    public static final String SET_FVREN = "FVREN";
    public static final String SET_FVRBUFEN = "FVRBUFEN";
    public static final String SET_FVROE = "FVROE";
    public static final String SET_FVRBUFSS = "FVRBUFSS";
    public static final String SET_TSEN = "TSEN";

    /**
     * Private, so the holder cannot be instantiated.
     */
    private KeyConstants() {
    }
}
