// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

/** Like {@link HexValidator}, but a value may carry a sign: "-12" is stored as "-12". */
public class SignIntValidator extends HexValidator {

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        String text = input.trim();
        boolean negative = text.startsWith("-");
        if (negative || text.startsWith("+")) {
            text = text.substring(1).trim();
        }
        String magnitude = super.validate(text);
        if (magnitude == null) {
            return null;
        }
        return negative && !magnitude.equals("0") ? "-" + magnitude : magnitude;
    }
}
