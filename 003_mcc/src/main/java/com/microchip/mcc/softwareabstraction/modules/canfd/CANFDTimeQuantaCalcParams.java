/*
 * Immutable bundle of the five string inputs for a time quanta calculation: clock frequency,
 * target bit rate, largest prescaler value, and the minimum and maximum total time quanta. Values
 * are kept unparsed, so number parsing and formatting are left to the code that reads them.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

class CANFDTimeQuantaCalcParams {

    private final String clkFrequency;
    private final String bitRate;
    private final String maxBRPValue;
    private final String minTimeQuanta;
    private final String maxTimeQuanta;

    CANFDTimeQuantaCalcParams(String clkFrequency, String bitRate, String maxBRPValue, String minTimeQuanta, String maxTimeQuanta) {
        this.clkFrequency = clkFrequency;
        this.bitRate = bitRate;
        this.maxBRPValue = maxBRPValue;
        this.minTimeQuanta = minTimeQuanta;
        this.maxTimeQuanta = maxTimeQuanta;
    }

    protected String getClkFrequency() {
        return clkFrequency;
    }

    protected String getBitRate() {
        return bitRate;
    }

    protected String getMaxBRPValue() {
        return maxBRPValue;
    }

    protected String getMinTimeQuanta() {
        return minTimeQuanta;
    }

    protected String getMaxTimeQuanta() {
        return maxTimeQuanta;
    }
}
