/*
 * Immutable pair of time segment 1 and 2 strings; CANFDNominalBaudKeyDefinitions maps sample
 * points to these pairs and writes both segments to the token store.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

class CANFDTimeSegments {

    private final String timeSegment1;
    private final String timeSegment2;

    CANFDTimeSegments(String timeSegment1, String timeSegment2) {
        this.timeSegment1 = timeSegment1;
        this.timeSegment2 = timeSegment2;
    }

    protected String getTimeSegment1() {
        return timeSegment1;
    }

    protected String getTimeSegment2() {
        return timeSegment2;
    }
}
