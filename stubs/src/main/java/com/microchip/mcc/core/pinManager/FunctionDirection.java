// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/** Direction of a pin function; its text ("input", "output", "bidirectional") is the TRIS option it asks for. */
public enum FunctionDirection {
    INPUT, OUTPUT, BIDIRECTIONAL;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
