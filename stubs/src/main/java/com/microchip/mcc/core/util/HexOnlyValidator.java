// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.util.Locale;

/** Accepts hex digits only, with or without 0x, and keeps them as "0x" and upper-case digits. */
public class HexOnlyValidator extends AValidator {

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        String text = input.trim();
        if (text.startsWith("0x") || text.startsWith("0X")) {
            text = text.substring(2);
        }
        if (!text.matches("[0-9a-fA-F]+")) {
            return null;
        }
        return "0x" + text.toUpperCase(Locale.ROOT);
    }
}
