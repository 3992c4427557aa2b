/*
 * Registers the FatFs library as an MCC module in the "Libraries" category, names
 * FatFsModelController and FatFsViewController as its controller and view classes, and reports
 * support for every device.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "fatfs.png")
public class FatFs extends AModule {
    public FatFs() {
        //properties
        group = "FatFs Library";
        controllerClass = FatFsModelController.class;
        viewerClass = FatFsViewController.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries";
    }

    @Override
    public String getName() {
        return "FatFs";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // This module supports all devices
        return true;
    }

    @Override
    public int getSupportLevel() {
        return 10;
    }

}
