// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.math.BigInteger;

/**
 * Register-like counts: stored as decimal, shown as "0x1F" (HEX, the default) or "31" (DECIMAL).
 * Input with a 0x prefix is hex; without it, it is hex in HEX units and decimal in DECIMAL units.
 * With a bit width, values wider than it are refused and hex is shown with all its digits.
 */
public class HexValidator extends AValidator {

    public enum Units {
        DECIMAL,
        HEX
    }

    private final Integer bitWidth;
    private Units units = Units.HEX;

    public HexValidator() {
        this.bitWidth = null;
    }

    public HexValidator(int bitWidth) {
        this.bitWidth = bitWidth;
    }

    public HexValidator(String bitWidth) {
        this(Integer.parseInt(bitWidth.trim()));
    }

    public void setUnits(Units units) {
        this.units = units;
    }

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        String text = input.trim();
        BigInteger number;
        try {
            if (text.startsWith("0x") || text.startsWith("0X")) {
                number = new BigInteger(text.substring(2), 16);
            } else {
                number = new BigInteger(text, units == Units.HEX ? 16 : 10);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (number.signum() < 0 || (bitWidth != null && number.bitLength() > bitWidth)) {
            return null;
        }
        return number.toString();
    }

    @Override
    public String display(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        BigInteger number;
        try {
            number = text.startsWith("0x") || text.startsWith("0X")
                    ? new BigInteger(text.substring(2), 16) : new BigInteger(text);
        } catch (NumberFormatException e) {
            return value;
        }
        if (units == Units.DECIMAL) {
            return number.toString();
        }
        StringBuilder digits = new StringBuilder(number.abs().toString(16).toUpperCase());
        int width = bitWidth == null ? 0 : (bitWidth + 3) / 4;
        while (digits.length() < width) {
            digits.insert(0, '0');
        }
        return (number.signum() < 0 ? "-0x" : "0x") + digits;
    }
}
