/*
 * Registers the UDP module as a hidden entry in the "Libraries" category. It supports every device
 * and reports support level 5, and it wires up UDPController and UDPViewer.
 */
package com.microchip.mcc.modules.mcu8.protocol.udp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class UDP extends AModule {
    public UDP() {
        group = "UDP";
        controllerClass = UDPController.class;
        viewerClass = UDPViewer.class;
        isVisible = false;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    @Override
    public int getSupportLevel() {
        return 5;
    }
}
