/*
 * Turns a value into 0x-prefixed upper-case hex text.
 */
package com.microchip.mcc.common.helpers;

public class CommonAPIs {
    
    public static String getHexValue(String value) {
        StringBuilder sb = new StringBuilder();
        String valStr = "";
        // Text starting with 0x passes through unchanged; decimal 10 becomes 0x0A, 255 becomes
        // 0xFF; null or anything else gives an empty string.
        if (value != null && value.matches("^0x.*")) {
            valStr = value;
        } else if (value != null && value.matches("^[0-9]+$")) {
            valStr = Integer.toHexString(Integer.parseInt(value));
            sb.append("0x");
            if (valStr.length() < 2) {
                sb.append('0');
            }
            sb.append(valStr.toUpperCase());
            valStr = sb.toString();
        }
        return valStr;
    }    
}
