/*
 * Checks comma-separated lists of CAN message IDs typed as hex text, where a trailing 'x' marks a
 * 29-bit extended ID and any other entry is range-checked as an 11-bit standard ID. validate
 * accepts or rejects the whole list, while getValidString splits it into accepted and rejected
 * entries. Both remove whitespace first and rely on isStringValid for the per-ID pattern and range
 * check.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.moduleViewer.AValidator;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * CANFD MESSAGE ID Validator
 *
 */
class CANFDMsgIDValidator extends AValidator {

    private static final String HEX_PREFIX = "0x";

    /**
     * Gives the valid option from supplied string
     *
     * @param input
     * @return give the valid input else null
     */
    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        boolean validString = true;
        // Whitespace is removed before splitting, so the string that is returned is the compacted
        // form, e.g. "0x12 , 0x1F" comes back as "0x12,0x1F".
        input = input.replaceAll("\\s", "");
        String idStrList[] = input.split(",");
        final int limit = idStrList.length;
        for (int i = 0; i < limit; i++) {
            // An empty token passes isStringValid, so "0x12,,0x1F" is accepted; the first failing
            // token rejects the whole input.
            if (!isStringValid(idStrList[i])) {
                validString = false;
                break;
            }
        }
        if (validString) {
            return input;
        }
        return null;
    }

    /**
     * Checks for the supplied message ID range
     *
     * @param idStr
     * @return true/false for valid/invalid message ID range
     */
    private boolean isStringValid(String idStr) {
        boolean strValid = true;
        if (idStr.isEmpty() == false) {
            String idStrVal = idStr.replace(" ", "");
            if (!idStrVal.matches(CANFDStringConstants.HEX_REGEX)) {
                strValid = false;
            } else {
                int maxVal = CANFDStringConstants.CAN_11BIT_VAL;
                if (idStrVal.endsWith("x")) {
                    // Drops the trailing 'x' and raises the limit to the 29-bit constant. The cut
                    // uses idStr's length, which equals idStrVal's because both callers have
                    // already removed all whitespace.
                    idStrVal = idStrVal.substring(0, idStr.length() - 1);
                    maxVal = CANFDStringConstants.CAN_29BIT_VAL;
                }
                // BigInteger is used so that an over-long hex value such as "0xFFFFFFFFFFFF"
                // parses without overflow and simply compares as too large.
                BigInteger maxValue = new BigInteger(Integer.toString(maxVal));
                if (getBigIntegerVal(idStrVal).compareTo(maxValue) > 0) {
                    strValid = false;
                }
            }
        }
        return strValid;
    }

    /**
     * Gives the map of valid and invalid option from supplied string
     *
     * @param input
     * @return the valid input map
     */
    protected Map<String, String> getValidString(String input) {
        // Both map keys are always present and map to empty strings when nothing falls on that
        // side; a null input throws at isEmpty.
        Map<String, String> map = new HashMap<>();
        StringBuilder validString = new StringBuilder();
        StringBuilder inValidString = new StringBuilder();
        if (!input.isEmpty()) {
            input = input.replaceAll("\\s", "");
            String idStrList[] = input.split(",");
            for (String idStr : idStrList) {
                // Unlike in validate, empty tokens here are dropped instead of being counted as
                // valid.
                if (!idStr.isEmpty()) {
                    if (isStringValid(idStr)) {
                        if (validString.length() != 0) {
                            validString.append(",");
                        }
                        // Entries are joined with ", " and the first one also gets a leading
                        // space, e.g. valid tokens 0x12 and 0x1F give " 0x12, 0x1F".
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

    protected BigInteger getBigIntegerVal(String hexString) {
        hexString = hexString.trim();
        // Drops the first two characters (the length of the prefix) and parses the rest as base
        // 16, e.g. "0x7F" gives 127, so the input must already carry the prefix.
        return new BigInteger(hexString.substring(HEX_PREFIX.length()), 16);

    }
}
