/*
 * Describes the LIN Master module: its group, category and display name, with LINController and
 * LINViewer wired in as controller and viewer. supports accepts every device, while
 * getSupportLevel ranks the project's selected device by name.
 */
package com.microchip.mcc.modules.mcu8.lin.master;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class LINMaster extends AModule {

    public LINMaster() {
        super();
        this.group = "LIN";
        this.controllerClass = LINController.class;
        this.viewerClass = LINViewer.class;

    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/LIN";
    }

    @Override
    public String getName() {
        return "LIN Master";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    @Override
    public int getSupportLevel() {
        // Calls get() on the project's device, so a device must be selected.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        // Checked in order: a name containing PIC10, PIC12, PIC16 or PIC18 returns 10, a name
        // containing PIC32 returns 0, and any other name returns 5.
        if (device.getName().contains("PIC10") || device.getName().contains("PIC12") || device.getName().contains("PIC16") || device.getName().contains("PIC18")) {
            return 10;
        } else if (device.getName().contains("PIC32")) {
            return 0;
        }
        return 5;
    }
}
