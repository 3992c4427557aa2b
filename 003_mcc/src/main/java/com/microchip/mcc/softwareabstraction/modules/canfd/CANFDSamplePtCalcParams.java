/*
 * Immutable bundle of the five string inputs for a sample point calculation: a total time quanta
 * count, plus the minimum and maximum allowed values for time segments 1 and 2. The constructor
 * order is total quanta, min segment 1, min segment 2, max segment 1, max segment 2, and because
 * all five are plain strings a swapped argument is not caught.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

class CANFDSamplePtCalcParams {

    private final String timeQuanta;
    private final String minTimeSegment1;
    private final String minTimeSegment2;
    private final String maxTimeSegment1;
    private final String maxTimeSegment2;

    CANFDSamplePtCalcParams(String totalTqVal, String minPermissibleTseg1, String minPermissibleTseg2, String maxPermissibleTseg1, String maxPermissibleTseg2) {
        this.timeQuanta = totalTqVal;
        this.minTimeSegment1 = minPermissibleTseg1;
        this.minTimeSegment2 = minPermissibleTseg2;
        this.maxTimeSegment1 = maxPermissibleTseg1;
        this.maxTimeSegment2 = maxPermissibleTseg2;
    }

    protected String getTimeQuanta() {
        return timeQuanta;
    }

    protected String getMinTimeSegment1() {
        return minTimeSegment1;
    }

    protected String getMinTimeSegment2() {
        return minTimeSegment2;
    }

    protected String getMaxTimeSegment1() {
        return maxTimeSegment1;
    }

    protected String getMaxTimeSegment2() {
        return maxTimeSegment2;
    }
}
