/*
 * Registers the LIN slave library module, naming its group, category, controller and viewer
 * classes; it reports support for every device and ranks that support by the project's device
 * name.
 */
package com.microchip.mcc.modules.mcu8.lin.slave;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class LINSlave extends AModule {

    public String getDefaultCategory() {
        return "Libraries/LIN";
    }

    public LINSlave() {
        group = "LIN";
        controllerClass = LINController.class;
       viewerClass = LINViewer.class;
    }

    @Override
    public String getName() {
        return "LIN Slave";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }
    
    /**
     * Matches substrings of the current project's device name in order: a name containing PIC10,
     * PIC12, PIC16 or PIC18 gives 10, otherwise one containing PIC32 gives 0, and any other name
     * gives 5.
     */
    public int getSupportLevel() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        if(device.getName().contains("PIC10") || device.getName().contains("PIC12") || device.getName().contains("PIC16") || device.getName().contains("PIC18")){
            return 10;
        } else if(device.getName().contains("PIC32")){
            return 0;
        }
        return 5;
    }
}
