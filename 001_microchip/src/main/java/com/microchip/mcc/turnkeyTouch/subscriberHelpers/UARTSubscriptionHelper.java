package com.microchip.mcc.turnkeyTouch.subscriberHelpers;

import com.microchip.turnkeyTouch.touchHostDriverBaseController;

/** Function names of the UART submodule, published on GENERICEUSART/interface. */
public class UARTSubscriptionHelper extends BaseSubscriptionHelper {

    public UARTSubscriptionHelper(touchHostDriverBaseController controller) {
        super(controller, "UART", "GENERICEUSART/interface");
    }
}
