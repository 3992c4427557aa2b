// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.List;

/** What the device data says of a module or manager: its registers, interrupts and properties. */
public interface IModuleDescription {

    String getName();

    String getGroup();

    String getType();

    String getVersion();

    List<Register> getRegisters();

    List<Interrupt> getInterrupts();

    List<Property> getProperties();
}
