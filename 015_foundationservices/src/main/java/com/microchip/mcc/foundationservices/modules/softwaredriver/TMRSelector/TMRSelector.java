/*
 * Declares the timer selector module in the Foundation Services group, wires its controller and
 * viewer classes, and keeps it hidden in the GUI.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.TMRSelector;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "TMRSelector.png")
public class TMRSelector extends AModule {

	public TMRSelector() {
		group = "Foundation Services";
		this.controllerClass = TMRSelectorController.class;
		this.viewerClass = TMRSelectorViewer.class;
		// Treat this as a module that has no visibility in the GUI
		this.isVisible = false;
	}
	
    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

	@Override
	public String getName() {
		return "TMRSelector";
	}

	@Override
	public boolean supports(DeviceDescription device) {
		// Every device is accepted, so device filtering never excludes this module.
		return true;
	}

    public int getSupportLevel() {
        return 10;
    }
}
