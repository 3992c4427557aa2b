/*
 * Describes the device-side USB core module. It sits in the "USB" group and matches any peripheral
 * whose group equals that group. It hides the register view and names the controller and viewer
 * classes that drive it. Every call returns the same sub-module map instance, and the generator
 * iterates over it.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBDevice;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.HashMap;
import java.util.Map;

@MCCIconPath(resourcePath = "usb.png")
public class MLAUSBDevice extends PeripheralModule {

	/**
	 * Keys become the model keys under which the generator stores each class controller's
	 * generation map.
	 */
	private Map<String, IModule> submodules = new HashMap<>();
	
	public MLAUSBDevice() {
		this.group = "USB";
		this.controllerClass = MLAUSBDeviceController.class;
		this.viewerClass = MLAUSBDeviceViewer.class;
	}

	@Override
	public String getName() {
		return "USB";
	}

	@Override
	public String getDisplayName() {
		return "MLA USB Device Lite";
	}
	
	@Override
	public Map<String, IModule> getSubModules() {
		return submodules;
	}

	@Override
	public boolean supports(DeviceDescription device, PeripheralModuleDescription peripheralModule) {
		// Only the peripheral's group is compared; the device argument is not consulted.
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
