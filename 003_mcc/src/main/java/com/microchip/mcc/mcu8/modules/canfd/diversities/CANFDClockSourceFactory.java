/*
 * Maps a clock source name to its CANFDClockSource implementation and lists the three recognised
 * names in order: System clock, EXTCLK, EXTCLK w/ 4xPLL.
 */
package com.microchip.mcc.mcu8.modules.canfd.diversities;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDCalculations;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the clock source diversity object according to the name.
 */

public class CANFDClockSourceFactory {

    public CANFDClockSource create(String clkSource, CANFDCalculations calc, KeyHelper kh) {
        switch (clkSource) {
            case SystemClock.NAME:
                return new SystemClock(kh);
            case ExternalClock.NAME:
                return new ExternalClock();
            case ExternalClockWithPLL.NAME:
                return new ExternalClockWithPLL(calc);
            // Any unrecognised name falls back to the system clock; a null name throws
            // NullPointerException from the string switch.
            default:
                return new SystemClock(kh);
        }
    }

    public List<String> getClockSourceNames() {
        // Arrays.asList gives a fixed-size list, so adding or removing entries throws
        // UnsupportedOperationException.
        return Arrays.asList(SystemClock.NAME, ExternalClock.NAME, ExternalClockWithPLL.NAME);
    }

}
