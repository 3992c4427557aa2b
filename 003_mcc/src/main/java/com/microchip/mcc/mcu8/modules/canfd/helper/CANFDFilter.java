/*
 * Turns a filter name such as "Filter3" or "Filter_3" into its number and the names of its
 * control, mask and filter-object registers. Ordering, equality and hashing use only that number,
 * so two filters built from "Filter3" and "Filter_3" are equal.
 */
package com.microchip.mcc.mcu8.modules.canfd.helper;

import java.util.function.Function;

public class CANFDFilter implements Comparable<CANFDFilter> {

    private final int filterNum;
    private final String rFLTCON;
    private final String rMASKL;
    private final String rMASKH;
    private final String rMASKU;
    private final String rMASKT;
    private final String rFLTOBJL;
    private final String rFLTOBJH;
    private final String rFLTOBJU;
    private final String rFLTOBJT;

    public CANFDFilter(String name) {
        if (name == null || !name.matches("Filter_?\\d+")) {
            // The whole name must match, case-sensitively, so "filter3" or a name without digits
            // throws here.
            throw new RuntimeException("Invalid filter name.");
        }

        // Strips the prefix, so "Filter_10" gives 10.
        this.filterNum = Integer.valueOf(name.replaceFirst("Filter_?", ""));

        // Control register names come from a fixed table indexed by filter number, not from digit
        // replacement. Filter 5 maps to "CFLTCON1H". Only numbers 0 to 11 have an entry, and a
        // larger number throws ArrayIndexOutOfBoundsException.
        final String[] controlMapping = {"CFLTCON0L",
                                         "CFLTCON0H",
                                         "CFLTCON0U",
                                         "CFLTCON0T",
                                         "CFLTCON1L",
                                         "CFLTCON1H",
                                         "CFLTCON1U",
                                         "CFLTCON1T",
                                         "CFLTCON2L",
                                         "CFLTCON2H",
                                         "CFLTCON2U",
                                         "CFLTCON2T",};
        this.rFLTCON = controlMapping[this.filterNum];

        // Replaces the first digit run of a template with the filter number, so filter 7 turns
        // "CMASK0L" into "CMASK7L" and "CFLTOBJ0T" into "CFLTOBJ7T".
        final Function<String, String> replaceFilterNum = s -> s.replaceFirst("\\d+", String.valueOf(this.filterNum));

        this.rMASKL = replaceFilterNum.apply("CMASK0L");
        this.rMASKH = replaceFilterNum.apply("CMASK0H");
        this.rMASKU = replaceFilterNum.apply("CMASK0U");
        this.rMASKT = replaceFilterNum.apply("CMASK0T");
        this.rFLTOBJL = replaceFilterNum.apply("CFLTOBJ0L");
        this.rFLTOBJH = replaceFilterNum.apply("CFLTOBJ0H");
        this.rFLTOBJU = replaceFilterNum.apply("CFLTOBJ0U");
        this.rFLTOBJT = replaceFilterNum.apply("CFLTOBJ0T");
    }

    public int getNum() {
        return filterNum;
    }

    public String getFLTCON() {
        return rFLTCON;
    }

    public String getMASKL() {
        return rMASKL;
    }

    public String getMASKH() {
        return rMASKH;
    }

    public String getMASKU() {
        return rMASKU;
    }

    public String getMASKT() {
        return rMASKT;
    }

    public String getFLTOBJL() {
        return rFLTOBJL;
    }

    public String getFLTOBJH() {
        return rFLTOBJH;
    }

    public String getFLTOBJU() {
        return rFLTOBJU;
    }

    public String getFLTOBJT() {
        return rFLTOBJT;
    }

    @Override
    public int compareTo(CANFDFilter that) {
        return Integer.compare(this.filterNum, that.filterNum);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + this.filterNum;
        return hash;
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

        final CANFDFilter other = (CANFDFilter) obj;

        return this.filterNum == other.filterNum;
    }

}
