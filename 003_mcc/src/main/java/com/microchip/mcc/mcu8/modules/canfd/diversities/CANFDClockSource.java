package com.microchip.mcc.mcu8.modules.canfd.diversities;

import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDClock;

/**
 * Contract for clock implementation.
 * Different device families offer different clock handling for the CAN FD module.
 */

public interface CANFDClockSource {

    // contract for clock implementation
    String getName();
    String getSource();
    boolean usesPll();
    boolean isFreqHandledBySw();
    String getClkSelReg();
    // calculated values
    String getSourceFrequency(CANFDClock clock);
    String getFcan(CANFDClock clock);


}
