// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;

/** A module for one module description under a manager (the oscillator under the System Manager, ...). */
public class ManagerSubmodule extends APeripheralModule {

    protected PeripheralModuleDescription moduleDescription;

    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        this.device = deviceDescription;
        this.moduleDescription = moduleDescription;
    }

    @Override
    public PeripheralModuleDescription getModuleDescription() {
        return moduleDescription;
    }

    public boolean supports(DeviceDescription device, PeripheralModuleDescription description) {
        return supportsDescription(description);
    }

    @Override
    public String getDefaultCategory() {
        return "System";
    }
}
