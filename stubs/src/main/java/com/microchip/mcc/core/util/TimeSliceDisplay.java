// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Times as text: seconds are shown in s, ms, us or ns ("6.25E-8" with 3 decimals gives
 * "62.5 ns"), and such text is read back as seconds.
 */
public class TimeSliceDisplay {

    private static final Pattern TIME = Pattern.compile(
            "\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(s|ms|us|\\u00b5s|\\u03bcs|ns)?\\s*",
            Pattern.CASE_INSENSITIVE);

    private TimeSliceDisplay() {
    }

    public static String getDoubleToStringTime(double seconds, int decimals) {
        if (Double.isNaN(seconds) || Double.isInfinite(seconds)) {
            return seconds + " s";
        }
        return format(new BigDecimal(Double.toString(seconds)), decimals);
    }

    /** Reads "62.5 ns", "2.56 ms" or "1" (seconds) as seconds rounded to the given decimals. */
    public static double getStringToDoubleTimeSecs(String time, int decimals) {
        BigDecimal seconds = parse(time);
        if (seconds == null) {
            throw new NumberFormatException("Not a time: \"" + time + "\"");
        }
        return seconds.setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundNDecimals(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Seconds in the largest unit that keeps the number at 1 or more, with at most the given decimals. */
    static String format(BigDecimal seconds, int decimals) {
        BigDecimal magnitude = seconds.abs();
        String unit;
        int shift;
        if (magnitude.signum() == 0 || magnitude.compareTo(BigDecimal.ONE) >= 0) {
            unit = "s";
            shift = 0;
        } else if (magnitude.compareTo(new BigDecimal("1E-3")) >= 0) {
            unit = "ms";
            shift = 3;
        } else if (magnitude.compareTo(new BigDecimal("1E-6")) >= 0) {
            unit = "us";
            shift = 6;
        } else {
            unit = "ns";
            shift = 9;
        }
        return plain(seconds.movePointRight(shift), decimals) + " " + unit;
    }

    /** A time typed with or without unit (no unit means seconds), as seconds; null if it is none. */
    static BigDecimal parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = TIME.matcher(text);
        if (!m.matches()) {
            return null;
        }
        BigDecimal number = new BigDecimal(m.group(1));
        String unit = m.group(2) == null ? "s" : m.group(2).toLowerCase(Locale.ROOT);
        switch (unit) {
            case "ms":
                return number.movePointLeft(3);
            case "s":
                return number;
            case "ns":
                return number.movePointLeft(9);
            default:
                return number.movePointLeft(6);
        }
    }

    /** The number rounded to at most the given decimals, without exponent or trailing zeros. */
    static String plain(BigDecimal number, int decimals) {
        BigDecimal rounded = number.setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        if (rounded.signum() == 0) {
            return "0";
        }
        return rounded.scale() < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }
}
