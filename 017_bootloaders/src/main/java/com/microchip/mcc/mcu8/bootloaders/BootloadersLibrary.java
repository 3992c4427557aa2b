/*
 * Offers the bootloader generator module to the host tool. getModules creates a new BG and returns
 * it only when the project already has a device and BG reports support for the given device.
 * Otherwise it returns an empty collection, so nothing is offered before a device is chosen.
 */
package com.microchip.mcc.mcu8.bootloaders;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.bootloaders.bg.BG;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BootloadersLibrary extends ALibrary {

	@Override
	public Collection<IModule> getModules(DeviceDescription device) {
        if (areMccServicesPresent()) {
            Collection<IModule> modules = new ArrayList<>();
            BG BGLibraryModule = new BG();
            if (BGLibraryModule.supports(device)) {
                modules.add(BGLibraryModule);
            }
            return modules;
        } else {
            return Collections.emptySet();
        }
    }

    private boolean areMccServicesPresent() {
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
	
}
