/*
 * Holds option text the viewer matches against token values. VSS, VREF- and VREF+ are compared
 * without case, while REF0- and REF1- are tested as suffixes.
 */
package com.microchip.mcc.mcu8.modules.dac;

public class StringConstants {

    public static final String DAC_MODULE = "DAC";

    public static final String DAC_VDD = "VDD";

    public static final String DAC_VREF = "VREF";

    public static final String DAC_FVR = "FVR";

    public static final String DAC_IFVRCDA = "IFVRCDA";

    public static final String DAC_VSS = "VSS";

    public static final String DAC_NEG_REF1 = "REF1-";

    public static final String DAC_NEG_REF0 = "REF0-";

    public static final String DAC_NEG_VREF = "VREF-";

    public static final String DAC_POS_VREF = "VREF+";
}
