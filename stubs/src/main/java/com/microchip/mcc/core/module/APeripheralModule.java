// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A module made for one module description of the device. */
public abstract class APeripheralModule extends AModule {

    /** Peripheral type to the versions of it that this module drives. */
    protected Map<String, List<String>> supportedMap = new HashMap<>();
    protected DeviceDescription device;

    public Map<String, List<String>> getSupportedMap() {
        return supportedMap;
    }

    public DeviceDescription getDevice() {
        return device;
    }

    public abstract IModuleDescription getModuleDescription();

    @Override
    public String getName() {
        return getModuleDescription() != null ? getModuleDescription().getName() : super.getName();
    }

    /** True if the supported map names the description's type and version. */
    public boolean supportsDescription(IModuleDescription description) {
        List<String> versions = supportedMap.get(description.getType());
        return versions != null && versions.contains(description.getVersion());
    }
}
