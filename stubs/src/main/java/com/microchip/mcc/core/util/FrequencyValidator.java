// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Frequencies typed with a unit ("8 MHz", "115.2 kHz"; no unit means Hz) are stored as Hz
 * ("8000000"); stored Hz are shown in Hz, kHz or MHz, or always in the unit set by
 * {@link #setUnits(FreqUnits)}. Negative frequencies are refused.
 */
public class FrequencyValidator extends AValidator {

    public enum FreqUnits {
        Hz(0), kHz(3), MHz(6);

        final int shift;

        FreqUnits(int shift) {
            this.shift = shift;
        }
    }

    private static final Pattern FREQUENCY = Pattern.compile(
            "\\s*(\\+?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(hz|khz|mhz|ghz)?\\s*", Pattern.CASE_INSENSITIVE);

    private FreqUnits units;

    public void setUnits(FreqUnits units) {
        this.units = units;
    }

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        Matcher m = FREQUENCY.matcher(input);
        if (!m.matches()) {
            return null;
        }
        BigDecimal hertz = new BigDecimal(m.group(1));
        String unit = m.group(2) == null ? "hz" : m.group(2).toLowerCase(Locale.ROOT);
        switch (unit) {
            case "khz":
                hertz = hertz.movePointRight(3);
                break;
            case "mhz":
                hertz = hertz.movePointRight(6);
                break;
            case "ghz":
                hertz = hertz.movePointRight(9);
                break;
            default:
                break;
        }
        return TimeSliceDisplay.plain(hertz, Math.max(hertz.scale(), 0));
    }

    @Override
    public String display(String value) {
        try {
            return FrequencyDisplay.format(new BigDecimal(value.trim()), 6, units);
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }
}
