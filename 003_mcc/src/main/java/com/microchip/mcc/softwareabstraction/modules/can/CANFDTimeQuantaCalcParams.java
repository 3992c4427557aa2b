package com.microchip.mcc.softwareabstraction.modules.can;

/**
 * CANFDTimeQuantaCalcParams exposes data in the wrapper class as individual
 * getters. Its a collection of Baud Rate values used to compute time quanta
 * and other parameters.
 */
class CANFDTimeQuantaCalcParams {
    // Clock frequency taken as String value. ex: "8000000" 8MHz
    private final String clkFrequency;
    // Bit Rate taken as string value. ex: "125000"  125Kbps
    private final String bitRate;
    // Maximum Permissible Baud Rate Pre-Scaler value as string.
    private final String maxBRPValue;
    // Minimum & Maximum Time quanta value as string.
    private final String minTimeQuanta;
    private final String maxTimeQuanta;

    /**
     * Parameter Constructor
     *
     * @param clkFrequency
     * @param bitRate
     * @param maxBRPValue
     * @param minTimeQuanta
     * @param maxTimeQuanta
     */
    CANFDTimeQuantaCalcParams(String clkFrequency, String bitRate, String maxBRPValue,
            String minTimeQuanta, String maxTimeQuanta) {
        // Stored as given, without parsing. With the field examples, 8000000 Hz / 125000 bit/s =
        // 64 clock cycles per bit, which the prescaler and the time quanta count share, e.g. BRP 1
        // × 64 TQ or BRP 2 × 32 TQ.
        this.clkFrequency = clkFrequency;
        this.bitRate = bitRate;
        this.maxBRPValue = maxBRPValue;
        this.minTimeQuanta = minTimeQuanta;
        this.maxTimeQuanta = maxTimeQuanta;
    }

    /**
     * @return the clkFrequency
     */
    protected String getClkFrequency() {
        return clkFrequency;
    }

    /**
     * @return the bitRate
     */
    protected String getBitRate() {
        return bitRate;
    }

    /**
     * @return the maxBRPValue
     */
    protected String getMaxBRPValue() {
        return maxBRPValue;
    }

    /**
     * @return the minTimeQuanta
     */
    protected String getMinTimeQuanta() {
        return minTimeQuanta;
    }

    /**
     * @return the maxTimeQuanta
     */
    protected String getMaxTimeQuanta() {
        return maxTimeQuanta;
    }

}
