/*
 * Holds plain string values for the CRC module: enabled and boolean words, CRC width names and
 * width digits, two upper-case keys and two memory region labels.
 */
package com.microchip.mcc.mcu8.modules.crc32.constants;

public class StringConstants {

    /**
     * Common string constants
     */
    public static final String CRC_ENABLED = "enabled";
    public static final String CRC_DISABLED = "disabled";
    public static final String CRC_TRUE = "true";
    public static final String CRC_FALSE = "false";
    public static final String CRC_8 = "CRC-8";
    public static final String CRC_32 = "CRC-32";
    /**
     * Widths are kept as decimal text, so they compare as strings and need parsing before any
     * arithmetic.
     */
    public static final String CRC_WIDTH_8 = "8";
    public static final String CRC_WIDTH_16 = "16";
    public static final String CRC_WIDTH_32 = "32";
    /**
     * CRC_8_BITS and CRC_32_BITS repeat the values of CRC_8 and CRC_32, so equality checks treat
     * each pair alike.
     */
    public static final String CRC_8_BITS = "CRC-8";
    public static final String CRC_16_BITS = "CRC-16";
    public static final String CRC_16_CCITT_BITS = "CRC-16-CCITT";
    public static final String CRC_32_BITS = "CRC-32";
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String BASE_ADDRESS = "BASE_ADDRESS";
    public static final String CRC_PROG_MEMORY = "Program Flash Memory";
    public static final String CRC_EEP_MEMORY = "Data EEPROM";


}
