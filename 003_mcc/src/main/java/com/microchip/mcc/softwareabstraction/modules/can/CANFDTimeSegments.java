package com.microchip.mcc.softwareabstraction.modules.can;

/**
 * DataStructure class that contains the values of Time Segment1 and Time
 * Segment 2.
 */
class CANFDTimeSegments {

    // The value of Time Segment1 as string. Ex: "10"
    private final String timeSegment1;
    // The value of Time Segment2 as string. Ex: "10"
    private final String timeSegment2;

    /**
     * Constructor with parameters the two Time segment string values.
     *
     * @param timeSegment1
     * @param timeSegment2
     */
    CANFDTimeSegments(String timeSegment1, String timeSegment2) {
        // Fields are final with no setters, so an instance kept in the sample point map cannot
        // change after it is built. The values are not parsed or checked.
        this.timeSegment1 = timeSegment1;
        this.timeSegment2 = timeSegment2;
    }

    /**
     * Returns the value of Time segment1
     *
     * @return the timeSegment1
     */
    protected String getTimeSegment1() {
        return timeSegment1;
    }

    /**
     * returns the value of Time segment 2
     *
     * @return the timeSegment2
     */
    protected String getTimeSegment2() {
        return timeSegment2;
    }

}
