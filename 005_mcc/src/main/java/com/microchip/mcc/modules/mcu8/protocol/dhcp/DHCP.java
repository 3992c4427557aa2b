/*
 * Registers the DHCP library module under the "Libraries" category and hides it from view. It
 * names the controller and viewer classes the framework uses for it. It claims support for every
 * device, at support level 5.
 */
package com.microchip.mcc.modules.mcu8.protocol.dhcp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class DHCP extends AModule {

    public DHCP(){
        group = "DHCP";
        controllerClass = DHCPController.class;
        viewerClass = DHCPViewer.class;
        isVisible = false;
    }
    
    @Override
    public String getDefaultCategory() {
        return "Libraries";
    }


    @Override
    public boolean supports(DeviceDescription d) {
        return true;
    }


    @Override
    public int getSupportLevel() {
        return 5;
    }    
}
