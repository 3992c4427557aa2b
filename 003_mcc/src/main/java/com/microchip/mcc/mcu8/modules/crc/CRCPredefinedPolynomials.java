/*
 * Lists the polynomials offered as pre-defined choices. Each has a display name, hex text, width
 * and seed held as strings, plus the numeric polynomial value. getPolynomial maps a display name
 * back to its constant.
 */
package com.microchip.mcc.mcu8.modules.crc;

public enum CRCPredefinedPolynomials {

    CRC_8("CRC-8", "0xD5", "8", "0x00", 0xD5),
    CRC_16_CCITT("CRC-16-CCITT", "0x1021", "16", "0xFFFF", 0x1021),
    CRC_16("CRC-16", "0x8005", "16", "0x0000", 0x8005);

    private final String name;
    private final String representation;
    private final String width; // Value in bits
    private final String seed;
    private final long value;

    CRCPredefinedPolynomials(String name, String representation, String width, String seed, long value) {
        this.name = name;
        this.representation = representation;
        this.width = width;
        this.seed = seed;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getRepresentation() {
        return this.representation;
    }

    public String getWidth() {
        return this.width;
    }

    /**
     * Parses the stored width text, giving 16 for CRC_16_CCITT.
     */
    public int getWidthNumeric() {
        return Integer.parseInt(width);
    }
    
    public String getSeed() {
        return this.seed;
    }

    public long getValue() {
        return this.value;
    }
    
    /**
     * Matches the display name exactly and case-sensitively, so "CRC-16" gives CRC_16. An unknown
     * name throws IllegalArgumentException instead of returning null.
     */
    public static CRCPredefinedPolynomials getPolynomial(String name) {
        for (CRCPredefinedPolynomials val : CRCPredefinedPolynomials.values()) {
            if (val.getName().equals(name)) {
                return val;
            }
        }
        throw new IllegalArgumentException("The predefined polynomial name is invalid");
    }
}
