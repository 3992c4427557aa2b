// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.List;

/** What peripheral and manager descriptions share; filled by DeviceLoader. */
public abstract class AModuleDescription implements IModuleDescription {

    private final String name;
    private final String type;
    private final String version;
    private final String group;
    private final List<Register> registers = new ArrayList<>();
    private final List<Interrupt> interrupts = new ArrayList<>();
    private final List<Property> properties = new ArrayList<>();

    protected AModuleDescription(String name, String type, String version, String group) {
        this.name = name;
        this.type = type == null ? "" : type;
        this.version = version == null ? "" : version;
        this.group = group == null ? name : group;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public List<Register> getRegisters() {
        return registers;
    }

    @Override
    public List<Interrupt> getInterrupts() {
        return interrupts;
    }

    @Override
    public List<Property> getProperties() {
        return properties;
    }

    public Register getRegisterByAlias(String alias) {
        for (Register register : registers) {
            if (register.getAlias().equals(alias)) {
                return register;
            }
        }
        return null;
    }

    public Register getRegisterByName(String registerName) {
        for (Register register : registers) {
            if (register.getName().equals(registerName)) {
                return register;
            }
        }
        return null;
    }

    public Interrupt getInterrupt(String interruptName) {
        for (Interrupt interrupt : interrupts) {
            if (interrupt.getName().equals(interruptName) || interrupt.getAlias().equals(interruptName)) {
                return interrupt;
            }
        }
        return null;
    }

    /** The first setting of any register with this alias. */
    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            Setting setting = register.getSettingByAlias(alias);
            if (setting != null) {
                return setting;
            }
        }
        return null;
    }

    /** The first setting of any register with this name. */
    public Setting getSetting(String settingName) {
        for (Register register : registers) {
            Setting setting = register.getSettingByName(settingName);
            if (setting != null) {
                return setting;
            }
        }
        return null;
    }

    public Property getPropertyByName(String propertyName) {
        for (Property property : properties) {
            if (property.getName().equals(propertyName)) {
                return property;
            }
        }
        return null;
    }

    /** The instance number at the end of the name ("1" for EUSART1), "" when there is none. */
    public String getInstance() {
        return name.replaceAll("^.*?(\\d*)$", "$1");
    }

    @Override
    public String toString() {
        return name;
    }
}
