// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.List;

/** A manager of the device (Pin Manager, System Manager, Interrupt Manager) and the modules under it. */
public class ManagerModuleDescription extends AModuleDescription {

    private final List<PeripheralModuleDescription> modules = new ArrayList<>();
    private final List<AdditionalProperties> additionalProperties = new ArrayList<>();

    public ManagerModuleDescription(String name, String type, String version, String group) {
        super(name, type, version, group);
    }

    public List<PeripheralModuleDescription> getModules() {
        return modules;
    }

    public PeripheralModuleDescription getModule(String moduleName) {
        for (PeripheralModuleDescription module : modules) {
            if (module.getName().equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    /** The registers as the device data lists them. */
    public List<Register> getRegistersXML() {
        return getRegisters();
    }

    public List<AdditionalProperties> getAdditionalProperties() {
        return additionalProperties;
    }
}
