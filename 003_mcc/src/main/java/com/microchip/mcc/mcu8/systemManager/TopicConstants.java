/*
 * Names the publish-subscribe topics shared between modules; all but SYSTEM_ADCSEL start with
 * "INTERNAL_OSC/". The system manager publishes the ADCSEL setting on SYSTEM_ADCSEL.
 */
package com.microchip.mcc.mcu8.systemManager;

public final class TopicConstants {
    private void TopicConstants() {
    }

    public static final String FOSC = "INTERNAL_OSC/FOSC";
    public static final String LF_INT_OSC = "INTERNAL_OSC/LFINTOSC";
    public static final String HF_INT_OSC = "INTERNAL_OSC/HFINTOSC";
    public static final String MF_INT_OSC = "INTERNAL_OSC/MFINTOSC";
    public static final String MF_INT_31_OSC = "INTERNAL_OSC/MFINT31OSC";
    public static final String CLK_DIVIDER = "INTERNAL_OSC/CLK_DIVIDER";
    public static final String TOSCEN = "INTERNAL_OSC/TOSCEN";
    public static final String FEXTOSC = "INTERNAL_OSC/FEXTOSC";
    public static final String EXTERNAL_FREQUENCY = "INTERNAL_OSC/EXTERNAL_FREQUENCY";
    /**
     * Subscribers must use this exact string, "SYSTEM/ADSEL", to get the ADCSEL value.
     */
    public static final String SYSTEM_ADCSEL = "SYSTEM/ADSEL";
    public static final String PLL_ENABLED = "INTERNAL_OSC/PLL_ENABLED";
    public static final String NOSC = "INTERNAL_OSC/NOSC";
}
