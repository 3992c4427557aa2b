package com.microchip.mcc.mcu8.modules.canfd.helper;

import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

/**
 * String helpers that turn configuration values into register values and option names for the CAN
 * FD driver. Numbers travel as decimal strings.
 */
public class CANFDCalculations {

    private KeyHelper kh;

    private static final String MSGOBJ_REG_POR_DEFAULT = "0";

    /**
     * Upper bound passed to getId for SIDs. getId accepts 1 up to this value inclusive.
     */
    private static final int MAX_SID = 0b11111111111;
    /**
     * Eighteen ones, so 262143 is the largest EID getId accepts.
     */
    private static final int MAX_EID = 0b111111111111111111;

    public CANFDCalculations() {
    }

    /**
     * Needs to be called prior to using any calculation function that includes handling of device independent keys.
     *
     * @param kh
     */
    public void setKeyHelper(KeyHelper kh) {
        this.kh = kh;
    }

    /**
     * Takes a list, and separator. Splits each list item on the separator.
     *
     * @param dataList
     * @param separator
     * @return a map where the keys are the parts before the first separator and the values are the parts after it
     */
    public Map<String, String> listToMap(List<String> dataList, String separator) {
        // Null items are skipped. The separator is a regular expression, as in String.split. An
        // item without it has no value part and throws. A repeated key makes toMap throw. An empty
        // list gives an empty map.
        return dataList.stream().filter(Objects::nonNull).map(s -> s.split(separator, 2)).collect(Collectors
                .toMap(keyVal -> keyVal[0], keyVal -> keyVal[1]));
    }

    /**
     * Takes register value, and SID.
     *
     * @param oldRegLow existing register value as a decimal string, or empty for the reset default
     * @param sid       SID value as a decimal string
     * @return the updated register value.
     */
    public String sidToRegLow(String oldRegLow, String sid) {
        // SID bits 0-7 replace the whole register. Example: SID 1443 (0x5A3) gives 163 (0xA3).
        return idToReg(oldRegLow, getId(sid, MAX_SID), (old, id) -> {
            return id & 0b11111111;
        });
    }

    /**
     * Takes register value, and SID.
     *
     * @param oldRegHigh existing register value as a decimal string, or empty for the reset default
     * @param sid        SID value as a decimal string
     * @return the updated register value.
     */
    public String sidToRegHigh(String oldRegHigh, String sid) {
        return idToReg(oldRegHigh, getId(sid, MAX_SID), (old, id) -> {
            // Bits 3-7 of the old value are kept, and SID bits 8-10 go into bits 0-2. Example: SID
            // 1443 writes 5.
            old = old & ~(0b111);
            return old | ((id >> 8) & 0b111);
        });
    }

    /**
     * Takes register value, and EID.
     *
     * @param oldRegHigh existing register value as a decimal string, or empty for the reset default
     * @param eid        EID value as a decimal string
     * @return the updated register value.
     */
    public String eidToRegHigh(String oldRegHigh, String eid) {
        return idToReg(oldRegHigh, getId(eid, MAX_EID), (old, id) -> {
            // EID bits 0-4 land in register bits 3-7. Bits 0-2 are kept, since they hold SID bits
            // 8-10 written by sidToRegHigh.
            old = old & ~(0b11111_000);
            return old | ((id & 0b11111) << 3);
        });
    }

    /**
     * Takes register value, and EID.
     *
     * @param oldRegUpper existing register value as a decimal string, or empty for the reset default
     * @param eid         EID value as a decimal string
     * @return the updated register value.
     */
    public String eidToRegUpper(String oldRegUpper, String eid) {
        return idToReg(oldRegUpper, getId(eid, MAX_EID), (old, id) -> {
            // EID bits 5-12 replace the whole register. Example: EID 8160 (0x1FE0) gives 255.
            return (id >> 5) & 0b11111111;
        });
    }

    /**
     * Takes register value, and EID.
     *
     * @param oldRegTop existing register value as a decimal string, or empty for the reset default
     * @param eid       EID value as a decimal string
     * @return the updated register value.
     */
    public String eidToRegTop(String oldRegTop, String eid) {
        return idToReg(oldRegTop, getId(eid, MAX_EID), (old, id) -> {
            // EID bits 13-17 go into bits 0-4, and bits 5-7 are kept.
            old = old & ~(0b11111);
            return old | ((id >> 13) & 0b11111);
        });
    }

    /**
     * Any failure, including null or text the validator rejects, yields 0. Callers therefore
     * cannot tell a bad value from a zero frequency.
     */
    public long parseFrequency(String freqString) {
        try {
            FrequencyValidator fv = new FrequencyValidator();
            String freqStringHz = fv.validate(freqString);
            return Long.parseLong(freqStringHz);
        } catch (Exception e) {
            return 0;
        }
    }

    public String fifoPointerToReg(String fifoPointer) {
        // Inserts a space after the first "FIFO" only, so "FIFO1" becomes "FIFO 1".
        return fifoPointer.replaceFirst("FIFO", "FIFO ");
    }

    /**
     * Takes 0, 1, 2, or 3, returns the appropriate register option value to be used by the CAN FD driver. A TXQ,
     * whose priority is defined as NA, gets "1".
     *
     * @param txPriority
     */
    public String txPriorityToRegOptionName(String txPriority) {
        // Priority 0-3 maps to option 1-4, e.g. "2" gives "3". Any other non-numeric text throws
        // NumberFormatException.
        return ("NA".equalsIgnoreCase(txPriority)) ? "1" : String.valueOf(Integer.parseInt(txPriority) + 1);
    }

    /**
     * Validates a TX FIFO priority register option value.
     *
     * @param setting
     * @return true if the setting is an integer from 1 to 4
     */
    public boolean isAllowedPriority(String setting) {
        boolean result;
        try {
            int priority = Integer.parseInt(setting);
            // The 1-4 range matches what txPriorityToRegOptionName produces.
            result = priority > 0 && priority <= 4;
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }

    /**
     * Takes 1, 2, 3, or 4 where the parameter name equals Integer.parseInt(txPriority) + 1), returns the
     * matching TX priority.
     *
     * @param name
     */
    public String regOptionNameToTxPriority(String name) {
        // Inverse of txPriorityToRegOptionName, e.g. "1" gives "0". The NA case is not recovered.
        return String.valueOf(Integer.parseInt(name) - 1);
    }

    /**
     * Takes "System clock" or EXTCLK, returns the appropriate register option value to be used by the CAN FD driver.
     * Any other input returns the current CLKSEL0 value.
     *
     * @param clksel
     */
    public String clkselToRegOptionName(String clksel) {
        if ("System clock".equalsIgnoreCase(clksel)) {
            return "disabled";
        } else if ("EXTCLK".equalsIgnoreCase(clksel)) {
            return "enabled";
        }
        // This needs setKeyHelper to have been called first, otherwise kh is null here.
        return kh.sKeyValueFromTs("CCONL", "CLKSEL0");

    }

    /**
     * Takes a register option value, returns EXTCLK for "enabled" and "System clock" otherwise.
     *
     * @param name
     */
    public String regOptionNameToClksel(String name) {
        return "enabled".equalsIgnoreCase(name) ? "EXTCLK" : "System clock";
    }

    /**
     * For use on lists of integer Strings. Sorts in ascending integer order.
     *
     * @param stringIntegerList
     */
    public List<String> sortInt(List<String> stringIntegerList) {
        List<String> result = new ArrayList<>(stringIntegerList);
        // Each comparison parses both strings, so any non-integer entry throws. The caller's list
        // is left untouched.
        result.sort((s1, s2) -> Integer.compare(Integer.parseInt(s1), Integer.parseInt(s2)));
        return result;
    }

    /**
     * Null and "0" both give "0". Any other value is decremented, e.g. "3" gives "2". Non-numeric
     * text throws.
     */
    public String getSettingBitVal(String settingVal) {
        String settingBitVal = "0";
        if (settingVal != null) {
            int settingValue = Integer.parseInt(settingVal);
            if (settingValue != 0) {
                settingValue--;
                settingBitVal = Integer.toString(settingValue);
            }
        }
        return settingBitVal;
    }

    /**
     * Returns the id only when it lies in 1..maxId. Zero, negative, too large, null or non-numeric
     * input gives empty. BigInteger lets huge inputs be rejected instead of overflowing int.
     */
    private OptionalInt getId(String in, int maxId) {

        BigInteger id;
        try {
            id = new BigInteger(in);
        } catch (Exception e) {
            return OptionalInt.empty();
        }

        final BigInteger maxSid = new BigInteger(Integer.toString(maxId));

        if (id.compareTo(BigInteger.ZERO) <= 0) {
            return OptionalInt.empty();
        } else if (id.compareTo(maxSid) <= 0) {
            return OptionalInt.of(id.intValue());
        }
        return OptionalInt.empty();
    }

    private Optional<String> getReg(String in) {
        return (in == null || in.isEmpty()) ? Optional.empty() : Optional.of(in);
    }

    /**
     * A null or empty old value stands for the reset default "0". With no valid id the old value
     * comes back unchanged, so a bad ID never alters the register. The old value must be a decimal
     * integer once an id is present.
     */
    private String idToReg(String oldReg, OptionalInt id, BinaryOperator<Integer> calculator) {
        String old = getReg(oldReg).orElse(MSGOBJ_REG_POR_DEFAULT);
        if (!id.isPresent()) {
            return old;
        }
        final int reg = Integer.parseInt(old);
        return Integer.toString(calculator.apply(reg, id.getAsInt()));
    }
}
