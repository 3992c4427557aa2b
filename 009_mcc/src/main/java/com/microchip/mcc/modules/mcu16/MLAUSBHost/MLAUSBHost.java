/*
 * Describes the USB Host module: its names, its USB group, its controller and viewer classes, and
 * a mutable submodule map the viewer reads to build its panes.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBHost;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The USB host stack on the device's USB peripheral; the host class modules (CDC Host, HID Host)
 * are its submodules.
 */
@MCCIconPath(resourcePath = "usb.png")
public class MLAUSBHost extends PeripheralModule {

	/**
	 * Returned as is by getSubModules, so submodules callers add show up in the viewer's panes.
	 */
	private Map<String, IModule> submodules = new HashMap<>();

	public MLAUSBHost() {
		this.group = "USB";
		this.controllerClass = MLAUSBHostController.class;
		this.viewerClass = MLAUSBHostViewer.class;
	}

	@Override
	public String getName() {
		// The name Host.add takes in the tests.
		return "USB Host";
	}

	@Override
	public String getDisplayName() {
		return "MLA USB Host Lite";
	}

	@Override
	public Map<String, IModule> getSubModules() {
		return submodules;
	}

	@Override
	public boolean supports(DeviceDescription device, PeripheralModuleDescription peripheralModule) {
		// Supported when the peripheral's group equals this module's group, "USB", set in the
		// constructor; the device argument is not consulted.
		return peripheralModule.getGroup().equals(this.group);
	}

	@Override
	public boolean showRegisterView() {
		return false;
	}

	@Override
	public int getSupportLevel() {
		return 10;
	}
}
