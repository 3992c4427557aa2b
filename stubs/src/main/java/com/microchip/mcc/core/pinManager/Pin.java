// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/** A pin of the device by name; two pins are equal when their names are. */
public class Pin {

    private final String name;

    public Pin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pin && java.util.Objects.equals(name, ((Pin) o).name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
