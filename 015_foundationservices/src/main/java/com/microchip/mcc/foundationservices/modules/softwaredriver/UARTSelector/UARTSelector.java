/*
 * Declares the hidden UARTSelector module under Foundation Services and wires in its controller
 * and viewer classes. It claims support for every device and always reports a support level of 10.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UARTSelector;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "UARTSelector.png")
public class UARTSelector extends AModule {

    public UARTSelector() {
        this.group = "Foundation Services";
        this.controllerClass = UARTSelectorController.class;
        this.viewerClass = UARTSelectorViewer.class;
        // Keeps the module out of the visible module list.
        this.isVisible = false;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "UARTSelector";
    }

    @Override
    public boolean supports( DeviceDescription device ) {
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
