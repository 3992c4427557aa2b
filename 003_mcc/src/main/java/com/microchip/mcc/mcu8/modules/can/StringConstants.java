/*
 * Labels for three modes, kept as constants; the private constructor blocks instantiation.
 */
package com.microchip.mcc.mcu8.modules.can;

public final class StringConstants {
    public static final String MODE0 = "mode 0";
    public static final String MODE1 = "mode 1";
    public static final String MODE2 = "mode 2";

    private StringConstants() {
        
    }
}
