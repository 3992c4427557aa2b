// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.library;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;

import java.util.Collection;

/** A library that the host finds on the class path (META-INF/services) and asks for modules. */
public interface ILibrary {

    Collection<? extends IModule> getModules(DeviceDescription device);

    /** The devices this library knows; empty when it does not list them. */
    Collection<String> getDevices();
}
