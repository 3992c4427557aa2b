// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/** Hears of each new device state, and of the current one when it registers. */
public abstract class PinManagerControllerObserver {

    public abstract void onStateChanged(PinManagerControllerObservable sender, DeviceState newState);
}
