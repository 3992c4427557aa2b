/*
 * Formats a time given in seconds as a readable value in s, ms, us or ns, and converts suffixed
 * time text into microseconds. display first expands the number to plain decimal text, then
 * calculateShift counts the zeros after the point to choose the unit and the shift, storing the
 * unit in timeUnits, which display reads next for rounding and the suffix. displayTimeString wraps
 * display and returns an empty string on any exception, such as text that is not a number.
 */
package com.microchip.mcc.mcu8.common.validators;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * used to process String value of time
 *
 *
 */
public class TimeStringValidator {

    private static final String TIME_UNITS_REGEX = "s|ms|us|ns";
    private static final String NUMBER_REGEX = "\\d*(?:\\.\\d*)?";


    public TimeStringValidator() {
    }

    public String displayTimeString(String timeString) {
        try {
            return display(timeString);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get Time in Micro Seconds
     *
     * @param timeString
     * @return BigDecimal
     */
    public BigDecimal getTimeinMicroSeconds(String timeString) {
        // Example "5 ms": the filters leave "5" and "ms", giving 5 × 1000 = 5000; "us" or an
        // unknown unit leaves the number unchanged.
        String time = timeString.replaceAll("[^\\d*(?:\\.\\d*)?]", "");
        String units = timeString.replaceAll("[^aA-zZ]", "");
        BigDecimal timeValue = new BigDecimal(time);
        if (units.equalsIgnoreCase("s")) {
            timeValue = timeValue.multiply(new BigDecimal("1000000"));
        } else if (units.equalsIgnoreCase("ms")) {
            timeValue = timeValue.multiply(new BigDecimal("1000"));
        } else if (units.equalsIgnoreCase("ns")) {
            timeValue = timeValue.multiply(new BigDecimal("0.001"));
        } 
        return timeValue;
    }
    
    private static final Pattern numberUnitsPattern = Pattern.compile("^\\s*(" + NUMBER_REGEX + ")\\s*(" + TIME_UNITS_REGEX + ")?\\s*$"); 
    /**
     * Matches only values with a zero integer part and a fraction; group 1 is the run of zeros
     * right after the point.
     */
    private static final Pattern significantPlacePattern = Pattern.compile("0+\\.(0*)([0-9]*)");
    private static final String POINT_WITH_ZERO_REGEX = "\\d*(\\.0*)([0-9]*)";
    private static final Pattern pointWithZerosPattern = Pattern.compile(POINT_WITH_ZERO_REGEX);
    private TimeUnits timeUnits = TimeUnits.s;
    
    /**
     * Return string in Normal Notation
     *
     * @param value
     * @return String representation in the converted notation
     */
    public String display(String value) {
        if (value == null) {
            return null;
        }
        BigDecimal number = new BigDecimal(value);
        int roundingLength = 1;
        String formatString = "#0.##########";
        // Expands exponent forms such as 1E-7 to 0.0000001 so the leading zeros can be counted.
        // Formatted with root locale symbols so the decimal separator is always a point, as the
        // pattern expects.
        String numberString = new DecimalFormat(formatString, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(number);
        int shiftRight = calculateShift(numberString);
        
        // Nanoseconds keep one decimal place, while every other unit keeps three.
        switch(timeUnits) {
            case ns:
                roundingLength = 1;
                formatString = "#0.#";
                break;
            case us:
            case ms:
            case s:
                roundingLength = 3;
                formatString = "#0.###";
                break;
            
        }
        // Example "0.00025": three zeros after the point pick us with a shift of 6, giving "250
        // us"; "0.5" gives "500 ms", and "2.5", which does not match, stays "2.5 s".
        numberString = new DecimalFormat(formatString).format(number
                        .movePointRight(shiftRight)
                        .setScale(roundingLength, RoundingMode.HALF_UP));
        return numberString + " " + timeUnits.name();
    }
    
    private int calculateShift(String value) {
        Matcher significantPlaceMatcher = significantPlacePattern.matcher(value);
        // Values of one or more, and values too small to show in ten decimal places, which format
        // as "0", fall back to seconds with no shift.
        if(!significantPlaceMatcher.matches()) {
            timeUnits = TimeUnits.s;
            return 0;
        }
        int shift = significantPlaceMatcher.group(1).length();
        if(shift < 3) {
            timeUnits = TimeUnits.ms;
            return 3;
        } else if(shift < 6) {
            timeUnits = TimeUnits.us;
            return 6;
        } else {
            timeUnits = TimeUnits.ns;
            return 9;
        }
    }

    private static enum TimeUnits{
        s,ms,us,ns
    }
}
