// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

/** A percentage: typed with or without "%" ("50 %", "50"), stored as the number, shown with " %". */
public class FloatPercentageValidator extends FloatValidator {

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        String text = input.trim();
        if (text.endsWith("%")) {
            text = text.substring(0, text.length() - 1);
        }
        return super.validate(text);
    }

    @Override
    public String display(String value) {
        return value == null || value.trim().endsWith("%") ? value : value.trim() + " %";
    }
}
