/*
 * Offers this library's modules for a device. It builds an MCP9808 module and returns it in the
 * collection only when that module reports support for the device; otherwise it returns an empty
 * collection.
 */
package com.microchip.mcc.tempSensorLibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.tempSensorLibrary.modules.mcp9808_module.MCP9808_MODULE;

import java.util.ArrayList;
import java.util.Collection;

public class TemperatureSensorLibrary extends ALibrary {
    public Collection<AModule> getModules(DeviceDescription device) {  
        Collection<AModule> modules = new ArrayList<>();

        MCP9808_MODULE mcp9808Module = new MCP9808_MODULE();
        if (mcp9808Module.supports(device)) {
            modules.add(mcp9808Module);
        }
        return modules;
    }
}
