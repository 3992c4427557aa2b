// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;

import java.math.BigInteger;

import javafx.util.Pair;

/** Where a setting's bits lie in its register, from the setting's mask. */
public class MaskString {

    private MaskString() {
    }

    /** The field's lowest bit and its number of bits: mask 0x30 gives (4, 2); no mask gives (0, 0). */
    public static Pair<Long, Long> getFieldPosition(Setting setting, Register register) {
        BigInteger mask = setting.getMaskValue();
        if (mask.signum() == 0) {
            return new Pair<>(0L, 0L);
        }
        return new Pair<>((long) mask.getLowestSetBit(), (long) mask.bitCount());
    }
}
