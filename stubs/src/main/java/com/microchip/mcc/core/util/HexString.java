// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

/** Tells hex text ("0x123") from decimal text ("291"). */
public class HexString {

    private HexString() {
    }

    public static boolean isHexString(String text) {
        return text != null && text.trim().matches("0[xX][0-9a-fA-F]+");
    }
}
