/*
 * Checks comma-separated hexadecimal CAN message IDs against the standard and extended ID ranges.
 * validate strips all whitespace and either returns the stripped text, when every entry passes, or
 * null. getValidString instead sorts the entries into a valid list and an invalid list. Both rely
 * on isStringValid, which checks the hex pattern first and then compares the parsed value with the
 * 11-bit or 29-bit maximum.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class CANFDMsgIDValidator extends AValidator {

    private static final String HEX_PREFIX = "0x";

    @Override
    public String validate(String input) {
        // A null input is reported the same way as an invalid one, by returning null.
        if (input == null) {
            return null;
        }

        boolean validString = true;

        // Whitespace is removed before splitting, so "0x12 , 0x1F" is returned as "0x12,0x1F".
        input = input.replaceAll("\\s", "");
        String[] idStrList = input.split(",");
        int limit = idStrList.length;

        for (int i = 0; i < limit; i++) {
            if (!isStringValid(idStrList[i])) {
                validString = false;
                break;
            }
        }
        
        if (validString) {            
            return input;
        } else {
            return null;
        }

    }

    /**
     * An empty entry counts as valid. This lets "" and "0x1,,0x2" pass, because String.split keeps
     * inner empty entries.
     */
    private boolean isStringValid(String idStr) {
        boolean strValid = true;
        if (!idStr.isEmpty()) {
            String idStrVal = idStr.replace(" ", "");
            
            if (!idStrVal.matches(CANFDStringConstants.HEX_REGEX)) {
                strValid = false;
            } else {
                int maxVal = CANFDStringConstants.CAN_11BIT_VAL;

                // A trailing 'x' marks an extended (29-bit) ID
                if (idStrVal.endsWith("x")) {
                    idStrVal = idStrVal.substring(0, idStr.length() - 1);
                    maxVal = CANFDStringConstants.CAN_29BIT_VAL;
                }

                // The comparison uses strictly greater than, so a value equal to the maximum is
                // accepted.
                BigInteger maxValue = new BigInteger(Integer.toString(maxVal));

                if (getBigIntegerVal(idStrVal).compareTo(maxValue) > 0) {
                    strValid = false;
                }
            }
        }
        return strValid;
    }

    /**
     * input must be non-null, since isEmpty is called on it. If "0x12" and "0x1F" both pass,
     * Valid_String becomes " 0x12, 0x1F", with a leading space and ", " between entries. Empty
     * entries are skipped and land in neither list.
     */
    protected Map<String, String> getValidString(String input) {
        Map<String, String> map = new HashMap<>();

        StringBuilder validString = new StringBuilder();
        StringBuilder inValidString = new StringBuilder();

        if (!input.isEmpty()) {
            input = input.replaceAll("\\s", "");
            String[] idStrList = input.split(",");

            for (String idStr : idStrList) {
                if (!idStr.isEmpty()) {
                    if (isStringValid(idStr)) {
                        if (validString.length() != 0) {
                            validString.append(",");
                        }
                        validString.append(" ").append(idStr);
                    } else {
                        if (inValidString.length() != 0) {
                            inValidString.append(",");
                        }
                        inValidString.append(" ").append(idStr);
                    }
                }
            }
        }
        map.put("Valid_String", validString.toString());
        map.put("Invalid_String", inValidString.toString());
        return map;
    }

    /**
     * Drops the first two characters, which are the length of "0x", and parses the rest as base
     * 16, so "0x1F" gives 31. It assumes the prefix is present, which the regex check runs before
     * it.
     */
    protected BigInteger getBigIntegerVal(String hexString) {
        hexString = hexString.trim();
        return new BigInteger(hexString.substring(HEX_PREFIX.length()), 16);
    }

}
