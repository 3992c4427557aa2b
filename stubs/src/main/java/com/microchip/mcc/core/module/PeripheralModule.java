// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.device.Register;

/** A module for one peripheral instance of the device (TMR0, EUSART1, ...). */
public class PeripheralModule<T> extends APeripheralModule {

    /** How the device routes this peripheral's pins. */
    public enum PpsType {
        PPS, APFCON, NONE
    }

    protected PeripheralModuleDescription moduleDescription;
    protected PpsType ppsType = PpsType.NONE;

    /** Ties the module to its peripheral instance; the host calls it before the module is offered. */
    public void init(DeviceDescription deviceDescription, PeripheralModuleDescription moduleDescription) {
        this.device = deviceDescription;
        this.moduleDescription = moduleDescription;
        this.ppsType = findPpsType(deviceDescription, moduleDescription);
    }

    /** From the description's "ppsType" property, else from the Pin Manager's remap list or APFCON registers. */
    private static PpsType findPpsType(DeviceDescription device, PeripheralModuleDescription description) {
        Property property = description.getPropertyByName("ppsType");
        if (property != null) {
            return PpsType.valueOf(property.getValue().toUpperCase());
        }
        ManagerModuleDescription pins = device == null ? null : device.getManager("Pin Manager");
        if (pins == null) {
            return PpsType.NONE;
        }
        for (AdditionalProperties list : pins.getAdditionalProperties()) {
            if (list.getName().equals("remap")) {
                for (PinAlias alias : list.getPinAlias()) {
                    for (String module : alias.getModules()) {
                        if (module.equals(description.getName())) {
                            return PpsType.PPS;
                        }
                    }
                }
            }
        }
        for (Register register : pins.getRegisters()) {
            if (register.getAlias().startsWith("APFCON")) {
                return PpsType.APFCON;
            }
        }
        return PpsType.NONE;
    }

    @Override
    public PeripheralModuleDescription getModuleDescription() {
        return moduleDescription;
    }

    /** True if this module drives the given instance of the device. */
    public boolean supports(DeviceDescription device, PeripheralModuleDescription description) {
        return supportsDescription(description);
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return moduleDescription == null || supports(device, moduleDescription);
    }

    @Override
    public String getGroup() {
        return group != null ? group : moduleDescription == null ? null : moduleDescription.getGroup();
    }

    public boolean showRegisterView() {
        return true;
    }
}
