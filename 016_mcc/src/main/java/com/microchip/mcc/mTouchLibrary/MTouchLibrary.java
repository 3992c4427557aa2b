/*
 * Gathers the modules this library offers for a device. It puts a freshly built MTouch first, then
 * adds each module from the parent library, keeping only those whose supports check accepts the
 * device.
 */
package com.microchip.mcc.mTouchLibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.PeripheralLibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;

import java.util.ArrayList;
import java.util.Collection;

public class MTouchLibrary extends PeripheralLibrary {
    @SuppressWarnings("unchecked")
    @Override
    public Collection<IModule> getModules(DeviceDescription device)
    {
        Collection<IModule> moduleList = new ArrayList<IModule>();
        MTouch module = new MTouch();
        // An MTouch is added only for PIC12, PIC16 or PIC18 devices. Otherwise the list starts
        // with the parent library's modules.
        if (module.supports(device))
            moduleList.add(module);
        
        // The unchecked cast treats the parent's result as a collection of IModule so that
        // supports can be called on each element.
        for (IModule i : (Collection<IModule>)super.getModules(device))
        {
            if (i.supports(device))
                moduleList.add(i);
        }
        return moduleList;
    }
}
