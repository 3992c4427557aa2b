/*
 * Registers the LLDP library as a hidden module. The constructor wires in its controller and
 * viewer classes. The overrides place it under "Libraries" and accept every device.
 */
package com.microchip.mcc.modules.mcu8.protocol.lldp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class LLDP extends AModule {
    
    public LLDP() {
        group = "LLDP";
        controllerClass = LLDPController.class;
        viewerClass = LLDPViewer.class;
        isVisible = false;
    }

    public String getDefaultCategory() {
        return "Libraries";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Accepts any device without inspecting the description.
        return true;
    }

    public int getSupportLevel() {
        return 5;
    }
}
