/*
 * Registers a hidden module that pairs VendorDeviceController with VendorDeviceViewer, offers it
 * under the Libraries category at support level 10, and applies it only to devices whose
 * description has a USB group.
 */
package com.microchip.mcc.modules.mcu16.deviceclass.VendorDevice;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

/**
 * Supports the ability for the Vendor Class
 */
public class VendorDevice extends AModule{
    
    public VendorDevice() {
        group = "VendorDevice";
        controllerClass = VendorDeviceController.class;
        viewerClass = VendorDeviceViewer.class;
        isVisible = false;
    }
    
    @Override
    public boolean supports(DeviceDescription device) {
        return ((device.getGroup("USB")) != null) ? true : false;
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
