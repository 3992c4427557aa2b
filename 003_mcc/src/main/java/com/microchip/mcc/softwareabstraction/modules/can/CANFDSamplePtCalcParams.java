package com.microchip.mcc.softwareabstraction.modules.can;

/**
 * Class acting as a data wrapper containing the TimeQuanta and min/max timing
 * segment values, reads the data from the corresponding String arguments and
 * exposes it as getters.
 */
class CANFDSamplePtCalcParams {

    // TimeQuanta token String with "TQ" suffix appended. Ex: "80 TQ"
    private final String timeQuanta;
    // Minimum Time Segment value as String. Ex: "1"
    private final String minTimeSegment1;
    private final String minTimeSegment2;
    // Maximum Time Segment value as String. Ex: "16"
    private final String maxTimeSegment1;
    private final String maxTimeSegment2;

    /**
     * Parameter constructor to set the Time Quanta and Min / Max Time Segment
     * values.
     *
     * @param totalTqVal
     * @param minPermissibleTseg1
     * @param minPermissibleTseg2
     * @param maxPermissibleTseg1
     * @param maxPermissibleTseg2
     */
    CANFDSamplePtCalcParams(String totalTqVal, String minPermissibleTseg1,
            String minPermissibleTseg2, String maxPermissibleTseg1, String maxPermissibleTseg2) {
        // Values are stored exactly as given, with no parsing or null checks. The time quanta
        // keeps its unit suffix, e.g. "80 TQ", so consumers must strip it before reading a number,
        // while the segment limits are bare numbers such as "1" and "16".
        timeQuanta = totalTqVal;
        minTimeSegment1 = minPermissibleTseg1;
        minTimeSegment2 = minPermissibleTseg2;
        maxTimeSegment1 = maxPermissibleTseg1;
        maxTimeSegment2 = maxPermissibleTseg2;
    }

    /**
     * Returns the String with TimeQuanta token appended.
     *
     * @return the timeQuanta token
     */
    protected String getTimeQuanta() {
        return timeQuanta;
    }

    /**
     * Returns the Minimum Permissible Time Segment1 value as String.
     *
     * @return the minTimeSegment1
     */
    protected String getMinTimeSegment1() {
        return minTimeSegment1;
    }

    /**
     * Returns the Minimum Permissible Time Segment2 value as String.
     *
     * @return the minTimeSegment2
     */
    protected String getMinTimeSegment2() {
        return minTimeSegment2;
    }

    /**
     * Returns the Maximum Permissible Time Segment1 value as String.
     *
     * @return the maxTimeSegment1
     */
    protected String getMaxTimeSegment1() {
        return maxTimeSegment1;
    }

    /**
     * Returns the Maximum Permissible Time Segment2 value as String.
     *
     * @return the maxTimeSegment2
     */
    protected String getMaxTimeSegment2() {
        return maxTimeSegment2;
    }

}
