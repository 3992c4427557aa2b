// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/** Kind of a pin function; its text ("digital", "analog") is the ANSEL option it asks for. */
public enum FunctionType {
    DIGITAL, ANALOG;

    @Override
    public String toString() {
        return name().toLowerCase();
    }

    /** The type whose text is the given value (any case), or null. */
    public static FunctionType fromString(String value) {
        for (FunctionType type : values()) {
            if (type.toString().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
