// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The controller of the project's Pin Manager: the pin service, telling its observers of each new device state. */
public abstract class APinManagerController extends BasePeripheralController implements IPinService, PinManagerControllerObservable {

    private final List<PinManagerControllerObserver> observers = new ArrayList<>();

    /** Each port pin and its GPIO key. */
    public abstract Map<Pin, ITokenKey> getGpioKeyMap();

    public abstract boolean isCustomNameKey(ITokenKey key);

    public abstract DeviceState getDeviceState();

    /** The observer hears of the current state at once, then of each change. */
    @Override
    public void registerObserver(PinManagerControllerObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
            observer.onStateChanged(this, getDeviceState());
        }
    }

    @Override
    public void deregisterObserver(PinManagerControllerObserver observer) {
        observers.remove(observer);
    }

    protected void notifyObservers() {
        for (PinManagerControllerObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(this, getDeviceState());
        }
    }
}
