// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The project's device: its pins, peripheral modules and managers, read from the device data by DeviceLoader. */
public class DeviceDescription {

    private final String name;
    private final List<Pin> pins = new ArrayList<>();
    private final List<PeripheralModuleDescription> modules = new ArrayList<>();
    private final List<ManagerModuleDescription> managers = new ArrayList<>();
    private final Map<String, Map<String, String>> packages = new LinkedHashMap<>();

    public DeviceDescription(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Pin> getPins() {
        return pins;
    }

    public List<PeripheralModuleDescription> getModuleDescriptions() {
        return modules;
    }

    public List<ManagerModuleDescription> getManagerDescriptions() {
        return managers;
    }

    public PeripheralModuleDescription getModule(String moduleName) {
        for (PeripheralModuleDescription module : modules) {
            if (module.getName().equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    public ManagerModuleDescription getManager(String managerName) {
        for (ManagerModuleDescription manager : managers) {
            if (manager.getName().equals(managerName)) {
                return manager;
            }
        }
        return null;
    }

    /** The first peripheral module of the given group, or null. */
    public PeripheralModuleDescription getGroup(String group) {
        for (PeripheralModuleDescription module : modules) {
            if (module.getGroup().equalsIgnoreCase(group)) {
                return module;
            }
        }
        return null;
    }

    public List<String> getPackages() {
        return new ArrayList<>(packages.keySet());
    }

    /** Pin number to pin name for one package (null for a package the device does not have). */
    public Map<String, String> getPackagePinNumberMap(String packageName) {
        Map<String, String> names = packages.get(packageName);
        if (names == null) {
            return null;
        }
        Map<String, String> numbers = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : names.entrySet()) {
            numbers.put(e.getValue(), e.getKey());
        }
        return numbers;
    }

    void addPackage(String packageName, Map<String, String> pinNumbers) {
        packages.put(packageName, pinNumbers);
    }

    private boolean named(String prefix) {
        return name.toUpperCase().startsWith(prefix.toUpperCase());
    }

    public boolean isPIC10() {
        return named("PIC10");
    }

    public boolean isPIC12() {
        return named("PIC12");
    }

    public boolean isPIC16() {
        return named("PIC16");
    }

    public boolean isPIC18() {
        return named("PIC18");
    }

    public boolean isPIC24EP() {
        return named("PIC24EP");
    }

    public boolean isPIC24() {
        return named("PIC24") && !isPIC24EP();
    }

    public boolean isDsPIC30() {
        return named("dsPIC30");
    }

    public boolean isDsPIC33() {
        return named("dsPIC33");
    }

    public boolean isPIC32MM() {
        return named("PIC32MM");
    }

    public boolean isPIC32MX() {
        return named("PIC32MX");
    }

    public boolean isPIC32MZ() {
        return named("PIC32MZ");
    }

    @Override
    public String toString() {
        return name;
    }
}
