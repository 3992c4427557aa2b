package com.microchip.mcc.turnkeyTouch.subscriberHelpers;

import com.microchip.turnkeyTouch.touchHostDriverBaseController;

/** Function names of the I2C submodule, published on I2CSIMPLEMASTER/Functions. */
public class I2CSimpleSubscriptionHelper extends BaseSubscriptionHelper {

    public I2CSimpleSubscriptionHelper(touchHostDriverBaseController controller) {
        super(controller, "I2C", "I2CSIMPLEMASTER/Functions");
    }
}
