package com.microchip.mcc.turnkeyTouch.subscriberHelpers;

import com.microchip.turnkeyTouch.touchHostDriverBaseController;

/** Function names of the SPI submodule, published on SPISLAVE/interface. */
public class SPISlaveSubscriptionHelper extends BaseSubscriptionHelper {

    public SPISlaveSubscriptionHelper(touchHostDriverBaseController controller) {
        super(controller, "SPI", "SPISLAVE/interface");
    }
}
