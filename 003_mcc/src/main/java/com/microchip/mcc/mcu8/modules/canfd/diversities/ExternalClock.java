/*
 * Clock source for an external clock without a PLL: the frequency is the value held in software on
 * CANFDClock, and the CAN clock equals that frequency unchanged.
 */
package com.microchip.mcc.mcu8.modules.canfd.diversities;

import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDClock;

/**
 * Diversity implementation for devices that use an external clock source.
 */

public class ExternalClock implements CANFDClockSource {

    public static final String NAME = "EXTCLK";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSource() {
        return "EXTCLK";
    }

    @Override
    public boolean usesPll() {
        return false;
    }

    @Override
    public boolean isFreqHandledBySw() {
        // True, which matches getSourceFrequency: that method reads the software-held value from
        // CANFDClock.
        return true;
    }

    @Override
    public String getClkSelReg() {
        return "enabled";
    }

    @Override
    public String getSourceFrequency(CANFDClock clock) {
        return clock.getClockSourceFreqSw();
    }

    @Override
    public String getFcan(CANFDClock clock) {
        // No multiplier applies, so the CAN clock text is the source frequency text exactly as
        // given.
        return getSourceFrequency(clock);
    }
}
