/*
 * Fixed version labels that generated code is stamped with: a library name, an IDE tool label,
 * XC16 and XC32 compiler labels, and a library version. Four of the public values point at one of
 * the candidate constants declared just above them, so changing a reported version means
 * repointing one assignment.
 */
package com.microchip.mcc.foundationservices.mcu16.generation;

public class LibraryVersions {
    public final static String LIBRARY_NAME = "pic24-dspic-pic32mm";
    
    private final static String MPLABX_V3_50 = "MPLAB X 3.50";
    private final static String MPLABX_V3_45 = "MPLAB X 3.45";
    private final static String MPLABX_V3_40 = "MPLAB X 3.40";
    private final static String MPLABX_V3_20 = "MPLAB X 3.20";
    private final static String MPLABX_V3_15 = "MPLAB X 3.15";
    private final static String MPLABX_V3_10 = "MPLAB X 3.10";
    /**
     * Written into the "tool" entry of the generation configuration by
     * Mcu16LegacyPeripheralAdaptor for every device.
     */
    public final static String MPLABX_VERSION = MPLABX_V3_45;

    private final static String XC16_1_25 = "XC16 1.25";
    private final static String XC16_1_26 = "XC16 1.26";
    private final static String XC16_1_30  = "XC16 1.30";
    /**
     * Used as the "compiler" entry for PIC24, dsPIC30 and dsPIC33 devices.
     */
    public final static String XC16_VERSION = XC16_1_30 ;

    private final static String XC32_1_40 = "XC32 1.40";
    private final static String XC32_1_42 = "XC32 1.42";
    private final static String XC32_1_43 = "XC32 1.43";
    /**
     * Used as the "compiler" entry for PIC32MM, PIC32MX and PIC32MZ devices.
     */
    public final static String XC32_VERSION = XC32_1_42;
    
    public static final String LIBRARY_VERSION_1_15 = "v1.15";
    public static final String LIBRARY_VERSION_1_25 = "v1.25";
    public static final String LIBRARY_VERSION_1_26 = "v1.26";
    /**
     * Joined after LIBRARY_NAME with " : " to form productVersion, e.g. "pic24-dspic-pic32mm :
     * v1.26".
     */
    public static final String LIBRARY_VERSION = LIBRARY_VERSION_1_26;
}
