/*
 * Picks a clock implementation by device name, ignoring case: a name containing k80 gets ClockK80,
 * one containing k83 gets ClockK83, and any other name gets null. The k80 test runs first, so it
 * wins when a name contains both.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.clock;

import com.microchip.mcc.mcu8.common.KeyHelper;

public class ClockFactory {

    public ICANClock getClock(String deviceName, KeyHelper kh) {
        ICANClock iCanClock = null;
        if (deviceName.toLowerCase().contains("k80")) {
            iCanClock = new ClockK80(kh);
        } else if (deviceName.toLowerCase().contains("k83")) {
            iCanClock = new ClockK83(kh);
        }
        return iCanClock;
    }
}
