// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.math.BigDecimal;

/** Accepts a decimal number, within the minimum and maximum when they are set (both inclusive). */
public class FloatValidator extends AValidator {

    private BigDecimal minValue;
    private BigDecimal maxValue;

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        BigDecimal number;
        try {
            number = new BigDecimal(input.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if ((minValue != null && number.compareTo(minValue) < 0) || (maxValue != null && number.compareTo(maxValue) > 0)) {
            return null;
        }
        return TimeSliceDisplay.plain(number, Math.max(number.scale(), 0));
    }
}
