/*
 * Checks CAN ID text of the form 0x followed by hex digits, where a trailing lowercase x marks an
 * extended ID, and stores it as a decimal string. validate parses the text and remembers it in
 * rawInput; isExtendedId reads that remembered text. display turns a stored decimal back into
 * uppercase 0x hex, keeping the x suffix. Because of this shared state, whether the latest
 * validate call saw an extended ID affects later display and validate results. compareTo validates
 * both inputs and orders them by number.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.moduleViewer.IValidatorComparator;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.util.HexValidator;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CANIdValidator extends HexValidator implements IValidatorComparator
{

    /**
     * Group 1 captures the digits and group 2 the optional extended-ID x. The full pattern also
     * allows surrounding whitespace.
     */
    private static final String HEX_REGEX = "0[xX]([\\da-f,A-F]+)([x]?)";
    private static final Pattern hexPattern = Pattern.compile("^\\s*" + HEX_REGEX + "\\s*$");
    private Units setUnits;
    /**
     * Starts as HEX and changes only in validate, or in display when setUnits has been given.
     */
    private Units currentUnits = Units.HEX;
    /**
     * Stays at -1 until display runs, then holds the length of the last displayed string.
     */
    private int caretPosition = -1;
    private Integer validBitCount = 32;
    private String rawInput;

    public enum Units
    {
        DECIMAL,
        HEX
    }

    /**
     * Worked example: " 0x1Fx " matches, giving digits "1F" = 31 with 5 bits. rawInput becomes
     * "0x1Fx", which ends in x, so the result is "31x". Any text that does not match returns null.
     */
    public String validate(String input)
    {
        if (input == null)
        {
            return null;
        }
        // Clears the remembered input first, so a rejected value also makes isExtendedId report
        // false.
        rawInput = null;
        Matcher hexMatcher = hexPattern.matcher(input);
        if (hexMatcher.matches())
        {
            currentUnits = Units.HEX;
            BigInteger integer;
            try
            {
                integer = new BigInteger(hexMatcher.group(1), 16);
            }
            catch (Exception e)
            {
                BaseLoggingService.Log.Info(this, "Cannot parse \"" + hexMatcher.group(1) + "\" as a big Integer.");
                return null;
            }
            // Allows at most 32 bits; for example, 0x1FFFFFFFF needs 33 bits and is rejected.
            if (integer.bitLength() > validBitCount)
            {
                BaseLoggingService.Log.Info(this, "Input " + integer + " has too many bits (" + validBitCount + "): " + integer.bitCount());
                return null;
            }
            if (integer.compareTo(new BigInteger("0")) < 0)
            {
                BaseLoggingService.Log.Info(this, "Hex numbers cannot have negative values.");
                return null;
            }
            rawInput = input.trim();
            if (isExtendedId())
            {
                return integer.toString() + "x";
            }
            else
            {
                return integer.toString();
            }

        }
        BaseLoggingService.Log.Info(this, "Input was not an valid CAN Id: \"" + input + "\"");
        return null;
    }

    /**
     * Worked example: "31x" does not start with 0x. The x is stripped, 31 is turned into "0x1F",
     * and the x is added back, giving "0x1Fx". The DECIMAL unit falls to the default branch, which
     * returns the value unchanged.
     */
    public String display(String value)
    {
        if (value == null)
        {
            return null;
        }
        if (setUnits != null)
        {
            currentUnits = setUnits;
        }
        String displayString;
        try
        {
            switch (currentUnits)
            {

                case HEX:
                {
                    // For values that are already hex, only the digits are uppercased. The x
                    // suffix here comes from the last validate call, not from the value itself.
                    if (value.startsWith("0x"))
                    {
                        displayString = value.replace("0x", "");
                        displayString = displayString.toUpperCase();
                        displayString = "0x" + displayString;
                        if(isExtendedId())
                        {
                            displayString+="x";
                        }
                        break;
                    }
                    boolean extendedValue = value.endsWith("x");
                    if(extendedValue)
                    {
                        value = value.replace("x", "");
                    }
                    BigInteger integer = new BigInteger(value.replace("x", ""));
                    displayString = "0x" + integer.toString(16).toUpperCase();
                    if(extendedValue)
                    {
                        displayString +="x";
                    }
                    break;
                }
                default:
                {
                    String setUnitsName = setUnits == null ? "null" : setUnits.name();
                    BaseLoggingService.Log.Info(this, "Unexpected units: " + setUnitsName);
                    displayString = value;
                    break;
                }
            }
        }
        catch (NumberFormatException ex)
        {
            BaseLoggingService.Log.LogException(this, "Invalid value (" + value + ") for hexadecimal field", ex);
            displayString = value;
        }
        caretPosition = displayString.length();
        return displayString;
    }

    public int positionCaret()
    {
        return caretPosition;
    }

    /**
     * Both calls to validate overwrite rawInput, so afterwards isExtendedId reflects s2. For
     * example, "0x10" against "0x9x" compares 16 with 9 and returns 1.
     */
    public Integer compareTo(String s1, String s2)
    {
        String n1 = validate(s1);
        String n2 = validate(s2);
        
        // If one of the table cells is newly created, it has a null value
        // returning null means return "no change" in the property, don't return
        // a random number
        if (n1 == null)
        {
            return null;
        }
        if (n2 == null)
        {
            return null;
        }

        BigInteger d1 = new BigInteger(n1.replace("x", ""));
        BigInteger d2 = new BigInteger(n2.replace("x", ""));
        return d1.compareTo(d2);
    }

    public void setUnits(Units units)
    {
        setUnits = units;
    }

    boolean isExtendedId()
    {
        if(rawInput != null)
        {
            return rawInput.endsWith("x");
        }
        return false;
    }
}
