/*
 * Names of the tokens the ZCD module's controller and viewer share: its custom keys, the ZCDCON
 * register with its setting aliases, the ZCDI interrupt with its ISR function name, and custom
 * keys read from the interrupt manager when generating code.
 */
package com.microchip.mcc.mcu8.modules.zcd;

public final class KeyConstants {
    public static final String CUST_ZCD_OUTPUT_PIN = "urlZCDoutputPin";
    public static final String CUST_ZCD_INTERMODULE = "ZCDIntermodule";
    public static final String REG_ZCDCON = "ZCDCON";
    public static final String SET_ZCDINTN = "ZCDINTN";
    public static final String SET_ZCDINTP = "ZCDINTP";
    public static final String SET_ZCDPOL = "ZCDPOL";
    public static final String SET_ZCDOUT = "ZCDOUT";
    public static final String SET_ZCDEN = "ZCDEN";
    public static final String SET_ZCDOE = "ZCDOE";
    public static final String INTRPT_ZCD = "ZCDI";
    public static final String INTRPT_FUNCTION_NAME = "ISR";
    /**
     * Read from the interrupt manager's tokens, not from the ZCD module's own.
     */
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String IVT_NAME = "IVT_NAME";

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private KeyConstants() {
    }

}
