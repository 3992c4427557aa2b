// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

import com.microchip.mcc.core.device.DeviceDescription;

/** Project observer whose calls do nothing. */
public abstract class BaseProjectObserver implements IProjectObserver {

    @Override
    public void notifyProjectInitialized(ProjectObservable object, IProject project) {
    }

    @Override
    public void notifyDevicePreload(ProjectObservable object) {
    }

    @Override
    public void notifyDeviceChanged(ProjectObservable object, DeviceDescription device) {
    }

    @Override
    public void notifyDeviceLoaded(ProjectObservable object) {
    }

    @Override
    public void notifyDeviceReloaded(ProjectObservable object) {
    }
}
