// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/** What tells observers of changes of the device state: the Pin Manager's controller. */
public interface PinManagerControllerObservable {

    void registerObserver(PinManagerControllerObserver observer);

    void deregisterObserver(PinManagerControllerObserver observer);
}
