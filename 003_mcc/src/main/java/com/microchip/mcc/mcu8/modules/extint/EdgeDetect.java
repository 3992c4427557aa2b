/*
 * Two edge choices whose text is the device's option alias. The parser treats any text containing
 * "negative" or "falling" as the falling edge and everything else as rising.
 */
package com.microchip.mcc.mcu8.modules.extint;

public enum EdgeDetect {

    POSITIVE_EDGE,
    NEGATIVE_EDGE;

    @Override
    public String toString() {
        if (this.equals(NEGATIVE_EDGE)) {
            return EXTINTControllerNonPPS.NEG_ALIAS;
        } else if (this.equals(POSITIVE_EDGE)) {
            return EXTINTControllerNonPPS.POS_ALIAS;
        } else {
            return toString();
        }
    }

    public static EdgeDetect fromString(String string) {
        if (string.contains("negative") || string.contains("falling")) {
            return NEGATIVE_EDGE;
        }
        return POSITIVE_EDGE;
    }

}
