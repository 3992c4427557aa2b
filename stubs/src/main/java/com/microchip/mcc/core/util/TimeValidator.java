// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.math.BigDecimal;

/**
 * Times typed with a unit ("2.56 ms", "1 s", "100us"; no unit means seconds) are stored as
 * seconds ("0.00256"); stored seconds are shown in s, ms, us or ns. Negative times are refused,
 * and so is zero unless {@link #setAllowZeroValue(boolean)} allows it.
 */
public class TimeValidator extends AValidator {

    private boolean allowZeroValue;

    public void setAllowZeroValue(boolean allowZeroValue) {
        this.allowZeroValue = allowZeroValue;
    }

    @Override
    public String validate(String input) {
        BigDecimal seconds = TimeSliceDisplay.parse(input);
        if (seconds == null || seconds.signum() < 0 || (seconds.signum() == 0 && !allowZeroValue)) {
            return null;
        }
        return TimeSliceDisplay.plain(seconds, Math.max(seconds.scale(), 0));
    }

    @Override
    public String display(String value) {
        try {
            return TimeSliceDisplay.format(new BigDecimal(value.trim()), 3);
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }
}
