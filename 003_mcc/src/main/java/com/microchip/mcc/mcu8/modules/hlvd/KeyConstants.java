/*
 * Names of keys read from the interrupt manager's custom settings, plus the ISR function name
 * passed to the templates.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

public final class KeyConstants {

    public static final String INTRPT_FUNCTION_NAME = "ISR";
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String IVT_NAME = "IVT_NAME";
    public static final String BASE_ADDRESS = "BASE_ADDRESS";

    private KeyConstants() {
        //DO NOT CALL
    }

}
