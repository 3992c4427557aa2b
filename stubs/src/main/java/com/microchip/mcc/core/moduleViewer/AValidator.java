// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

/** Validator base: shows values as they are and accepts no empty input. */
public abstract class AValidator implements IValidator {

    @Override
    public String display(String value) {
        return value;
    }

    @Override
    public boolean permitsNull() {
        return false;
    }

    @Override
    public int positionCaret() {
        return -1;
    }
}
