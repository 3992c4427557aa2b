/*
 * Tests the static CAN FD bit-rate helpers directly. The helpers list the time quanta per bit that
 * divide the clock exactly, compute BRP, map sample points to segment lengths and pick a default
 * sample point.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CANFDBitTimingTest {

    @Test
    void timeQuantaAreTheExactDivisionsOfTheClockWithinTheLimits() {
        // 40 MHz at 500 kbps: BRP 1..4 gives 80, 40, 26.66 (dropped), 20; 80 is above the maximum.
        assertEquals(Arrays.asList("40", "20"), CANFDBitRateCalculator.getListOfValidTimeQuanta(
                new CANFDTimeQuantaCalcParams("40000000", "500Kbps", "4", "4", "50")));
        // 40 MHz at 2 Mbps is 20 clocks per bit: BRP 1 to 4 gives 20, 10, 6.66 (dropped) and 5,
        // all within the limit of 25.
        assertEquals(Arrays.asList("20", "10", "5"), CANFDBitRateCalculator.getListOfValidTimeQuanta(
                new CANFDTimeQuantaCalcParams("40000000", "2Mbps", "4", "4", "25")));
    }

    @Test
    void brpIsTheClockOverBitRateTimesTimeQuanta() {
        // 40000000 / (1000000 * 20) = 2, while a rate given without a unit suffix gives 0.
        assertEquals("2", CANFDBitRateCalculator.calcBrpForTimeQuanta("40000000", "1Mbps", "20"));
        assertEquals("0", CANFDBitRateCalculator.calcBrpForTimeQuanta("40000000", "1000", "20"));
    }

    @Test
    void samplePointsSplitTheBitIntoSegmentsWithinTheLimits() {
        Map<String, CANFDTimeSegments> map = CANFDBitRateCalculator.getSamplePtSegmentMap(
                new CANFDSamplePtCalcParams("20", "1", "1", "16", "4"));
        // TSEG1 = i - 1 must stay within 1..16 and TSEG2 = 20 - i within 1..4: only i = 16 and 17 fit.
        assertEquals(new LinkedHashSet<>(Arrays.asList("80.000%", "85.000%")), map.keySet());
        // 80% is position 16 of the 20 TQ, which leaves TSEG1 = 15 and TSEG2 = 4.
        assertEquals("15 TQ", map.get("80.000%").getTimeSegment1());
        assertEquals("4 TQ", map.get("80.000%").getTimeSegment2());
        // In both sets the expected default is the listed value closest to 80%.
        assertEquals("80.000%", CANFDBitRateCalculator.getDefaultSamplePtValue(map.keySet()));
        assertEquals("75.000%", CANFDBitRateCalculator.getDefaultSamplePtValue(
                new LinkedHashSet<>(Arrays.asList("50.000%", "75.000%", "95.000%"))));
    }
}
