package com.microchip.mcc.modules.mcu16.deviceclass.CDCDevice;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

/**
 * The CDC (virtual serial port) class of the USB device stack; a hidden submodule of the USB
 * device module.
 */
public class CDCDevice extends AModule {

    public CDCDevice() {
        group = "CDCDevice";
        controllerClass = CDCDeviceController.class;
        isVisible = false;
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return device.getGroup("USB") != null;
    }

    @Override
    public int getSupportLevel() {
        return 10;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries";
    }
}
