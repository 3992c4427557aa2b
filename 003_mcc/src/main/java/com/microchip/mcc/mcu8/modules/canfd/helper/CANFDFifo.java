/*
 * Builds an immutable description of one CAN FD FIFO or the TXQ from its name and interrupt label.
 * From these it derives the FIFO number, the per-FIFO register names, the interrupt handler names
 * and the interrupt flag name. Static tables map interrupt labels to enable-bit names for each
 * FIFO kind, and to handler-name suffixes. Ordering, equality and hashing use only the FIFO
 * number. TXQ counts as number 0, and two objects with the same number but different custom names
 * or interrupts are equal.
 */
package com.microchip.mcc.mcu8.modules.canfd.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CANFDFifo implements Comparable<CANFDFifo> {

    private final String name;
    private final String customName;
    private final int fifoNum;
    private final boolean interruptEnabled;
    private final String interruptSelection;
    private final String interruptHandler;
    private final String setInterruptHandler;
    private final String defaultInterruptHandler;
    private final String intFlag;
    private final String rCONL;
    private final String rCONH;
    private final String rCONU;
    private final String rCONT;
    private final String rSTAL;
    private final String rSTAH;
    private final String rUA;

    private static final Map<String, String> txqIntToImpl = getTxqIntToImpl();
    private static final Map<String, String> txFifoIntToImpl = getTxFifoIntToImpl();
    private static final Map<String, String> rxFifoIntToImpl = getRxFifoIntToImpl();
    /**
     * Covers the labels of all three tables, so a label found here marks the interrupt as enabled,
     * whatever the FIFO kind.
     */
    private static final Map<String, String> intToHandler = getIntToHandler();

    private static Map<String, String> getTxqIntToImpl() {
        final Map<String, String> result = new HashMap<>();
        result.put("TXQ Empty", "TXQEIE");
        result.put("TXQ Not Full", "TXQNIE");
        return result;
    }

    private static Map<String, String> getTxFifoIntToImpl() {
        final Map<String, String> result = new HashMap<>();
        result.put("TX FIFO Empty", "TFERFFIE");
        result.put("TX FIFO Half Empty", "TFHRFHIE");
        result.put("TX FIFO Not Full", "TFNRFNIE");
        return result;
    }

    private static Map<String, String> getRxFifoIntToImpl() {
        final Map<String, String> result = new HashMap<>();
        // RX labels reuse the TX enable-bit names, because one bit name serves whichever direction
        // the FIFO is set for.
        result.put("RX FIFO Full", "TFERFFIE");
        result.put("RX FIFO Half Full", "TFHRFHIE");
        result.put("RX FIFO Not Empty", "TFNRFNIE");

        return result;
    }

    private static Map<String, String> getIntToHandler() {
        final Map<String, String> result = new HashMap<>();
        result.put("TXQ Empty", "Empty");
        result.put("TXQ Not Full", "NotFull");
        result.put("TX FIFO Empty", "Empty");
        result.put("TX FIFO Half Empty", "HalfEmpty");
        result.put("TX FIFO Not Full", "NotFull");
        result.put("RX FIFO Full", "Full");
        result.put("RX FIFO Half Full", "HalfFull");
        result.put("RX FIFO Not Empty", "NotEmpty");

        return result;
    }

    /**
     * Callers get a read-only view, so the shared static table cannot be changed through it.
     */
    public static Map<String, String> txqIntToImpl() {
        return Collections.unmodifiableMap(txqIntToImpl);
    }

    public static Map<String, String> txFifoIntToImpl() {
        return Collections.unmodifiableMap(txFifoIntToImpl);
    }

    public static Map<String, String> rxFifoIntToImpl() {
        return Collections.unmodifiableMap(rxFifoIntToImpl);
    }

    public CANFDFifo(String name, String interruptSelection) {
        // The custom name defaults to the FIFO name itself.
        this(name, name, interruptSelection);
    }

    public CANFDFifo(String name, String customName, String interruptSelection) {
        // The whole string must match, case-sensitively: "TXQ", "FIFO3" and "FIFO_3" pass, but
        // "txq" and "FIFO" are rejected.
        if (name == null || !name.matches("(FIFO_?\\d+)|(TXQ)")) {
            throw new IllegalArgumentException("Invalid FIFO name.");
        }

        this.name = name;
        this.customName = customName;
        // "FIFO_12" loses its prefix and gives 12, and TXQ gives 0. A digit run too long for an
        // int makes Integer.valueOf throw NumberFormatException.
        this.fifoNum = (name.equalsIgnoreCase("TXQ")) ? 0 : Integer.valueOf(name.replaceFirst("FIFO_?", ""));
        this.interruptSelection = interruptSelection;
        // An interrupt is enabled only when the selection is a known label; null or an unknown
        // label leaves it disabled.
        this.interruptEnabled = intToHandler.containsKey(interruptSelection);
        this.interruptHandler = this.name + intToHandler.get(interruptSelection) + "Handler";
        this.setInterruptHandler = "Set" + this.interruptHandler;
        this.defaultInterruptHandler = "Default" + this.interruptHandler;
        String intEnableBit = null;

        if (name.equalsIgnoreCase("TXQ")) {
            this.rCONL = "CTXQCONL";
            this.rCONH = "CTXQCONH";
            this.rCONU = "CTXQCONU";
            this.rCONT = "CTXQCONT";
            this.rSTAL = "CTXQSTAL";
            this.rSTAH = "CTXQSTAH";
            this.rUA = "C1TXQUA";

            intEnableBit = txqIntToImpl.get(interruptSelection);
        } else {
            // Replaces only the first digit run in a template, so "CFIFOCON1L" for FIFO 5 becomes
            // "CFIFOCON5L".
            final Function<String, String> replaceFifoNum = s -> s.replaceFirst("\\d+", String.valueOf(this.fifoNum));

            this.rCONL = replaceFifoNum.apply("CFIFOCON1L");
            this.rCONH = replaceFifoNum.apply("CFIFOCON1H");
            this.rCONU = replaceFifoNum.apply("CFIFOCON1U");
            this.rCONT = replaceFifoNum.apply("CFIFOCON1T");
            this.rSTAL = replaceFifoNum.apply("CFIFOSTA1L");
            this.rSTAH = replaceFifoNum.apply("CFIFOSTA1H");
            // Built by concatenation rather than replacement, so the leading "1" stays: FIFO 5
            // gives "C1FIFOUA5".
            this.rUA = "C1FIFOUA" + this.fifoNum;

            // The TX and RX tables share no labels, so at most one branch matches.
            if (txFifoIntToImpl.containsKey(interruptSelection)) {
                intEnableBit = txFifoIntToImpl.get(interruptSelection);
            } else if (rxFifoIntToImpl.containsKey(interruptSelection)) {
                intEnableBit = rxFifoIntToImpl.get(interruptSelection);
            }
        }

        // Rejects a known label that belongs to the other FIFO kind. For example, "TX FIFO Empty"
        // on the TXQ is enabled through intToHandler but missing from the TXQ table.
        if (interruptEnabled && intEnableBit == null) {
            throw new IllegalArgumentException("Invalid interrupt selection.");
        }

        // Drops the last letter of the enable-bit name and appends F, so "TXQEIE" becomes "TXQEIF"
        // and "TFNRFNIE" becomes "TFNRFNIF". Without an interrupt the flag is empty.
        this.intFlag = (intEnableBit != null) ? intEnableBit.substring(0, intEnableBit.length() - 1) + "F" : "";
    }

    public String getName() {
        return name;
    }

    public String getCustomName() {
        return customName;
    }

    public String getFifoNum() {
        return String.valueOf(fifoNum);
    }

    public boolean isInterruptEnabled() {
        return interruptEnabled;
    }

    public String getInterruptSelection() {
        return interruptSelection;
    }

    public String getInterruptHandler() {
        return interruptHandler;
    }

    public String getSetInterruptHandler() {
        return setInterruptHandler;
    }

    public String getDefaultInterruptHandler() {
        return defaultInterruptHandler;
    }

    public String getIntFlag() {
        return intFlag;
    }

    public String getCONL() {
        return rCONL;
    }

    public String getCONU() {
        return rCONU;
    }

    public String getCONH() {
        return rCONH;
    }

    public String getCONT() {
        return rCONT;
    }

    public String getSTAL() {
        return rSTAL;
    }

    public String getSTAH() {
        return rSTAH;
    }

    public String getUA() {
        return rUA;
    }

    @Override
    public int compareTo(CANFDFifo that) {
        return Integer.compare(this.fifoNum, that.fifoNum);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final CANFDFifo other = (CANFDFifo) obj;

        // Equality ignores every field except the number, matching compareTo and hashCode.
        return this.fifoNum == other.fifoNum;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + this.fifoNum;
        return hash;
    }
}
