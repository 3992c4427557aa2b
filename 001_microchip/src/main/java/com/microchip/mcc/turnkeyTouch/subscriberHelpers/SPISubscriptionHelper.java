package com.microchip.mcc.turnkeyTouch.subscriberHelpers;

import com.microchip.turnkeyTouch.touchHostDriverBaseController;

/** Function names of the SPI submodule, published on SPIMASTER/interfaceV2. */
public class SPISubscriptionHelper extends BaseSubscriptionHelper {

    public SPISubscriptionHelper(touchHostDriverBaseController controller) {
        super(controller, "SPI", "SPIMASTER/interfaceV2");
    }
}
