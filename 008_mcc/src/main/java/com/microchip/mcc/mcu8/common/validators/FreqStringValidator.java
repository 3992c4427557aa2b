/*
 * Converts frequency text between a number of hertz and a scaled display string. getFrequencyInHz
 * reads a value with an optional kHz or MHz suffix and scales it to hertz, while getDisplayString
 * goes the other way, picking a unit from the count of integer digits and formatting the scaled
 * value. The freqUnits field carries the unit chosen by calculateShift to the suffix written by
 * display, so calculateShift has to run before that field is read.
 */
package com.microchip.mcc.mcu8.common.validators;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * used to get the frequency in Hz.
 *
 *
 */
public class FreqStringValidator {

    /**
     * Group 1 holds the digits before an optional fraction; a sign or an exponent makes the whole
     * match fail.
     */
    private static final Pattern significantPlacePattern = Pattern.compile("(\\d+)(?:\\.\\d*)?");
    private FreqUnits freqUnits = FreqUnits.Hz;

    public FreqStringValidator() {
    }

    /**
     * Any exception from display gives an empty string here, while text that is not a number makes
     * display return null.
     */
    public String getDisplayString(String freqString) {
        try {
            return display(freqString);
        } catch (Exception ex) {
            return "";
        }
    }

    public BigDecimal getFrequencyInHz(String freqString) {
        // Example "4 MHz": the digit filter leaves "4", the letter filter leaves "MHz", and 4 ×
        // 1000000 gives 4000000; any unit other than kHz or MHz leaves the number as hertz.
        String time = freqString.replaceAll("[^\\d*(?:\\.\\d*)?]", "");
        String units = freqString.replaceAll("[^aA-zZ]", "");
        BigDecimal freqValue = new BigDecimal(time);
        if (units.equalsIgnoreCase("khz")) {
            freqValue = freqValue.multiply(new BigDecimal(1000));
        } else if (units.equalsIgnoreCase("mhz")) {
            freqValue = freqValue.multiply(new BigDecimal(1000000));
        }
        return freqValue;
    }

    private String display(String value) {
        if (value == null) {
            return null;
        }
        BigDecimal number;
        try {
            number = new BigDecimal(value);
        } catch (NumberFormatException e) {
            BaseLoggingService.Log.Info(this,"Frequency Validator: Could not parse \"" + value + "\" as BigInteger.");
            return null;
        }
        int roundingLength = 2;
        // Example "12500": five integer digits pick kHz with a shift of 3, so 12.500 rounds to two
        // places and prints "12.5 kHz"; "3500000" has seven digits and prints "3.5 MHz".
        int shiftLeft = calculateShift(value);
        if (freqUnits.equals(FreqUnits.Hz)) {
            roundingLength = 2;
        } else if (freqUnits.equals(FreqUnits.kHz)) {
            roundingLength = 2;
        } else if (freqUnits.equals(FreqUnits.MHz)) {
            roundingLength = 2;
        }
        String numberString = new DecimalFormat("#0.##")
                .format(number
                        .movePointLeft(shiftLeft)
                        .setScale(roundingLength, RoundingMode.HALF_UP)
                        .stripTrailingZeros());

        return numberString + " " + freqUnits.name();
    }

    private int calculateShift(String value) {
        Matcher significantPlaceMatcher = significantPlacePattern.matcher(value);
        if (!significantPlaceMatcher.matches()) {
            freqUnits = FreqUnits.Hz;
            return 0;
        }
        int shift = significantPlaceMatcher.group(1).length();
        if (shift > 6) {
            freqUnits = FreqUnits.MHz;
            return 6;
        } else if (shift > 3) {
            freqUnits = FreqUnits.kHz;
            return 3;
        } else {
            freqUnits = FreqUnits.Hz;
            return 0;
        }
    }

    public static enum FreqUnits {
        Hz, kHz, MHz
    }

}
