package com.microchip.mcc.turnkeytouchlibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.turnkeyTouch.cap1xxx.cap1xxx;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class manages the modules that are associated to the touch Sensing library
 */
public class turnkeyTouchLibrary extends ALibrary {

    public Collection<IModule> getModules(DeviceDescription device) {
        //This code forwards to existing module
        ArrayList<IModule> modules = new ArrayList<>();
        cap1xxx ttouch = new cap1xxx();
        // A new cap1xxx is built on every call and offered only when it supports the device;
        // otherwise an empty list is returned.
        if (ttouch.supports(device)) {
            modules.add(ttouch);
        }
        return modules;
    }
}
