package com.microchip.mcc.daclibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.daclibrary.modules.mcp47feb_module.MCP47FEB_MODULE;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Returns a new list on every call, holding only the modules whose supports() accepts the given
 * device.
 */
public class DacLibrary extends ALibrary {
    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        ArrayList<IModule> modules = new ArrayList<>();
		/*
		 * Each Module class has a supports(DeviceDescription device) method
		 * that defines whether the module is valid for a particular device.
		 */
        MCP47FEB_MODULE newModule = new MCP47FEB_MODULE();
        // MCP47FEB_MODULE.supports() returns true for every device, so this list always ends up
        // with exactly one module.
        if(newModule.supports(device))
            modules.add(newModule);
        return modules;
    }
}
