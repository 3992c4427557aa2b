// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.math.BigDecimal;

/** Frequencies as text: Hz are shown in Hz, kHz or MHz ("4000000.0" gives "4 MHz"). */
public class FrequencyDisplay {

    private FrequencyDisplay() {
    }

    public static String toString(double hertz, int decimals) {
        if (Double.isNaN(hertz) || Double.isInfinite(hertz)) {
            return hertz + " Hz";
        }
        return format(new BigDecimal(Double.toString(hertz)), decimals, null);
    }

    /** Hz in the given unit, or with none given in the largest unit that keeps the number at 1 or more. */
    static String format(BigDecimal hertz, int decimals, FrequencyValidator.FreqUnits units) {
        if (units == null) {
            BigDecimal magnitude = hertz.abs();
            if (magnitude.compareTo(new BigDecimal("1E6")) >= 0) {
                units = FrequencyValidator.FreqUnits.MHz;
            } else if (magnitude.compareTo(new BigDecimal("1E3")) >= 0) {
                units = FrequencyValidator.FreqUnits.kHz;
            } else {
                units = FrequencyValidator.FreqUnits.Hz;
            }
        }
        return TimeSliceDisplay.plain(hertz.movePointLeft(units.shift), decimals) + " " + units.name();
    }
}
