// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

/** Byte arithmetic for register pairs such as SPBRGH:SPBRGL. */
public class BitMath {

    public static final Long MAX_8BIT_INT = 0xFFL;
    public static final Long MAX_16BIT_INT = 0xFFFFL;

    private BitMath() {
    }

    /** Bits 8 to 15: 416 gives 1. */
    public static long getHighByte16Bit(Long value) {
        return (value >> 8) & 0xFF;
    }

    /** Bits 0 to 7: 416 gives 160. */
    public static long getLowByte(Long value) {
        return value & 0xFF;
    }

    /** A high byte moved into bits 8 to 15: 1 gives 256. */
    public static long promoteByte8Bits(Long value) {
        return (value & 0xFF) << 8;
    }
}
