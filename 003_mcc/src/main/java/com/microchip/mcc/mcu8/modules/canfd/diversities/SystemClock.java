/*
 * Clock source that reads its frequency from the fosc key through kh.cKeyValueFromTs and ignores
 * the CANFDClock argument. The CAN clock equals that value, with no PLL and no software-entered
 * frequency involved.
 */
package com.microchip.mcc.mcu8.modules.canfd.diversities;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDClock;

/**
 * Diversity implementation for devices that use the system clock for the CAN FD module.
 */

public class SystemClock implements CANFDClockSource {

    public static final String NAME = "System clock";
    private final KeyHelper kh;

    public SystemClock(KeyHelper kh) {
        this.kh = kh;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSource() {
        // Returns the same label as the name, whereas both external sources report EXTCLK.
        return NAME;
    }

    @Override
    public boolean usesPll() {
        return false;
    }

    @Override
    public boolean isFreqHandledBySw() {
        return false;
    }

    @Override
    public String getClkSelReg() {
        // Opposite of the two external sources, which return enabled.
        return "disabled";
    }

    @Override
    public String getSourceFrequency(CANFDClock clock) {
        return kh.cKeyValueFromTs("fosc");
    }

    @Override
    public String getFcan(CANFDClock clock) {
        return getSourceFrequency(clock);
    }


}
