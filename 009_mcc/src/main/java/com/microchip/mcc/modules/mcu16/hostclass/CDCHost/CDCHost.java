/*
 * Registers a hidden module in the "CDC Host" group under the Libraries category, naming its
 * controller and viewer classes, and offers it only for devices that describe a USB group.
 */
package com.microchip.mcc.modules.mcu16.hostclass.CDCHost;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class CDCHost extends AModule {

    public CDCHost() {
        group = "CDC Host";
        controllerClass = CDCHostController.class;
        viewerClass = CDCHostViewer.class;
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
