// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

/** A name and value that a module description carries. */
public class Property {

    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
