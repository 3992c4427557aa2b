// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.math.BigInteger;
import java.util.Locale;

/** Conversions between the decimal and "0x" hex forms of whole numbers. */
public class NumberUtils {

    private NumberUtils() {
    }

    /** "0x0A" or "10" gives "10". */
    public static String convertToDecimal(String value) {
        return parse(value).toString();
    }

    /** "10" or "0xA" with 2 digits gives "0x0A"; more digits are kept when needed. */
    public static String convertToHexString(String value, int digits) {
        StringBuilder hex = new StringBuilder(parse(value).toString(16).toUpperCase(Locale.ROOT));
        while (hex.length() < digits) {
            hex.insert(0, '0');
        }
        return "0x" + hex;
    }

    private static BigInteger parse(String value) {
        String text = value.trim();
        if (text.startsWith("0x") || text.startsWith("0X")) {
            return new BigInteger(text.substring(2), 16);
        }
        return new BigInteger(text);
    }
}
