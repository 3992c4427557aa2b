/*
 * Clock source for an external clock fed through a fixed 4x PLL. The source frequency is the
 * software-held value on CANFDClock; getFcan parses it with CANFDCalculations and multiplies it by
 * four. CANFDClockSourceFactory supplies the calc instance, which is used only for that parsing.
 */
package com.microchip.mcc.mcu8.modules.canfd.diversities;

import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDCalculations;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDClock;

/**
 * Diversity implementation for devices that use an external clock source
 * with PLL multiplier (e.g. 4x).
 */

public class ExternalClockWithPLL implements CANFDClockSource {

    private static final int PLL_MULT = 4;
    public static final String NAME = "EXTCLK w/ 4xPLL";
    private final CANFDCalculations calc;

    public ExternalClockWithPLL(CANFDCalculations calc) {
        this.calc = calc;
    }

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
        return true;
    }

    @Override
    public boolean isFreqHandledBySw() {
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
        // Example: a source text that parses to 10000000 yields 40000000. The text format of the
        // result follows the numeric type that parseFrequency returns.
        return String.valueOf(PLL_MULT * calc.parseFrequency(getSourceFrequency(clock)));
    }


}
