/*
 * Registers a hidden module in the "Foundation Services" group that names its controller and
 * viewer classes, accepts every device and reports a fixed support level of 10.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.PWMSelector;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "PWMSelector.png")
public class PWMSelector extends AModule {

    public PWMSelector() {
        this.group = "Foundation Services";
        controllerClass = PWMSelectorController.class;
        viewerClass = PWMSelectorViewer.class;
        isVisible = false;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "PWMSelector";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Returns true without inspecting the device, so no device is ever excluded.
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }



}
