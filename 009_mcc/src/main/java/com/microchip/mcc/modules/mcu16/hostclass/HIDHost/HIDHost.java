/*
 * Registers the HID Host module with the framework: it names its controller and viewer classes,
 * stays hidden, files itself under Libraries, and supports only devices whose description has a
 * USB group.
 */
package com.microchip.mcc.modules.mcu16.hostclass.HIDHost;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class HIDHost extends AModule {
    public HIDHost() {
        group = "HID Host";
        controllerClass = HIDHostController.class;
        viewerClass = HIDHostViewer.class;
        isVisible = false;
    }

    public String getDefaultCategory() {
        return "Libraries";
    }

    public boolean supports(DeviceDescription device) {
        return device.getGroup("USB") != null;
    }

    public int getSupportLevel() {
        return 10;
    }

}
