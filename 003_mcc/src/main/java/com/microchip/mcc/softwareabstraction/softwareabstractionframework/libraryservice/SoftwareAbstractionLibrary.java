/*
 * Exposes a single module to the library framework: every getModules call, whatever the device,
 * builds a new ModuleService, which reads its JSON resources and subscribes while it is being
 * constructed.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.libraryservice;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleservice.ModuleService;

import java.util.Collection;
import java.util.Collections;

public class SoftwareAbstractionLibrary extends ALibrary {

    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        return Collections.singletonList(new ModuleService());
    }
}
