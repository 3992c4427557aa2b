// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

import com.microchip.mcc.core.device.DeviceDescription;

/** Told as the project's device is set up. */
public interface IProjectObserver {

    void notifyProjectInitialized(ProjectObservable object, IProject project);

    void notifyDevicePreload(ProjectObservable object);

    void notifyDeviceChanged(ProjectObservable object, DeviceDescription device);

    void notifyDeviceLoaded(ProjectObservable object);

    void notifyDeviceReloaded(ProjectObservable object);
}
