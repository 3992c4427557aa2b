// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

/**
 * A module for one module description under a manager (the oscillator under the System Manager,
 * ...): a peripheral module of that description, offered and loaded with its manager.
 */
public class ManagerSubmodule extends PeripheralModule {

    @Override
    public String getDefaultCategory() {
        return "System";
    }
}
