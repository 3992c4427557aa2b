/*
 * A device-specific CAN clock source. Both methods return frequencies as strings.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.clock;

public interface ICANClock {

    String getFCAN();

    String getBaseClockFrequency();
}
