/*
 * Registers the CAP1xxx touch host driver as a library module, wiring the group name and its
 * controller and viewer classes into the base driver.
 */
package com.microchip.turnkeyTouch.cap1xxx;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.turnkeyTouch.touchHostDriverBase;

@MCCIconPath(resourcePath = "cap1xxxDriver.png")
public class cap1xxx extends touchHostDriverBase {

    public cap1xxx() {
        this.group = "Turnkey Touch";
        this.controllerClass = cap1xxxController.class;
        this.viewerClass = cap1xxxViewer.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/Turnkey Touch";
    }

    @Override
    public String getName() {
        return "CAP1xxx";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Returns true for every device description, so the driver is offered whatever target
        // device is selected.
        return true;
    }

    @Override
    public int getSupportLevel() {
        return 5;
    }

}
