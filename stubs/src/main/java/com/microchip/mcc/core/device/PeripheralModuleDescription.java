// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

/** A peripheral instance of the device, such as TMR0 or EUSART1. */
public class PeripheralModuleDescription extends AModuleDescription {

    public PeripheralModuleDescription(String name, String type, String version, String group) {
        super(name, type, version, group);
    }
}
