// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;

/** A module for a manager of the device (Pin Manager, System Manager, Interrupt Manager, DMA). */
public class ManagerModule extends APeripheralModule {

    protected ManagerModuleDescription moduleDescription;

    public void init(DeviceDescription deviceDescription, ManagerModuleDescription moduleDescription) {
        this.device = deviceDescription;
        this.moduleDescription = moduleDescription;
    }

    @Override
    public ManagerModuleDescription getModuleDescription() {
        return moduleDescription;
    }

    @Override
    public String getDefaultCategory() {
        return "System";
    }

    /** True if the supported map names the manager's type and version, or, with no map, its group names the manager. */
    public boolean supportsDescription(ManagerModuleDescription description) {
        if (!supportedMap.isEmpty()) {
            java.util.List<String> versions = supportedMap.get(description.getType());
            return versions != null && versions.contains(description.getVersion());
        }
        return group != null && (group.equalsIgnoreCase(description.getGroup()) || group.equalsIgnoreCase(description.getName()));
    }

    public boolean showRegisterView() {
        return true;
    }
}
