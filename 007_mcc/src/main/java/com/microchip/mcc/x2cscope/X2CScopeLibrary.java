package com.microchip.mcc.x2cscope;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.x2cscope.scope.X2C_Scope;

import java.util.ArrayList;
import java.util.Collection;

/*
 * class used to provide interface between X2CScope's modules and the MCC's core.
 */
public class X2CScopeLibrary extends ALibrary {
    /**
     * Builds a fresh list and module on every call, so callers never share them; the list is
     * empty, never null, when the device is unsupported.
     */
    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        ArrayList<IModule> moduleList = new ArrayList<>();
        
        X2C_Scope x2cScope = new X2C_Scope();   // Instantiate the X2CScope module
        if(x2cScope.supports(device)) {         // Ensure it's supported for the MCU selected by the user
            moduleList.add(x2cScope);           // Add it to the returned list of library modules
        }
         
        return moduleList;
    }
}
