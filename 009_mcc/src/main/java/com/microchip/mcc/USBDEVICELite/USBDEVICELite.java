/*
 * Builds the list of USB modules offered for a device. The device-side core module is added only
 * when the project has a device and that device has a "USB" peripheral. The device-class modules
 * are added when they report support, each with that core as its parent. Parts that are PIC24,
 * dsPIC33 or have "GPM" in their name also get a host core and host-class modules wired the same
 * way.
 */
package com.microchip.mcc.USBDEVICELite;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu16.MLAUSBDevice.MLAUSBDevice;
import com.microchip.mcc.modules.mcu16.MLAUSBHost.MLAUSBHost;
import com.microchip.mcc.modules.mcu16.deviceclass.CDCDevice.CDCDevice;
import com.microchip.mcc.modules.mcu16.deviceclass.VendorDevice.VendorDevice;
import com.microchip.mcc.modules.mcu16.hostclass.CDCHost.CDCHost;
import com.microchip.mcc.modules.mcu16.hostclass.HIDHost.HIDHost;

import java.util.ArrayList;
import java.util.Collection;

public class USBDEVICELite extends ALibrary {

	@Override
	public Collection<AModule> getModules( DeviceDescription device ) {
		ArrayList<AModule> modules = new ArrayList<>();
		
		MLAUSBDevice MLAUSBDeviceModule = new MLAUSBDevice();
		// The project must report a device before the device core is initialised with the "USB"
		// peripheral description.
		if (areMCCServicesPresent()) {
			if (MLAUSBDeviceModule.supports(device)) {
				PeripheralModuleDescription usbPeripheral = device.getModule("USB");
				if (usbPeripheral != null) {
					MLAUSBDeviceModule.init(device, usbPeripheral);
					modules.add(MLAUSBDeviceModule);
				}
			}
		}
		
		CDCDevice CDCModule = new CDCDevice();
		if (CDCModule.supports(device)) {
			modules.add(CDCModule);
			// The parent link ties the class module to the same device core instance whose
			// sub-modules the generator scans.
			CDCModule.setParent(MLAUSBDeviceModule);
		}
		
		VendorDevice VendorModule = new VendorDevice();
		if (VendorModule.supports(device)) {
			modules.add(VendorModule);
			VendorModule.setParent(MLAUSBDeviceModule);
		}

		// The single | evaluates all three operands every time, so getName is called even for
		// PIC24 and dsPIC33 parts.
		if(device.isPIC24()|device.isDsPIC33()|(device.getName().contains("GPM")))
		{
			MLAUSBHost MLAUSBHostModule = new MLAUSBHost();
			if (MLAUSBHostModule.supports(device)) {
			
				PeripheralModuleDescription usbPeripheral = device.getModule("USB");
				if (usbPeripheral != null) {
					MLAUSBHostModule.init(device, usbPeripheral);
					modules.add(MLAUSBHostModule);
				}
			}
			
			CDCHost cdcHost = new CDCHost();
			if (cdcHost.supports(device)) {
				modules.add(cdcHost);
				// Host-class modules take the host core as parent, not the device core.
				cdcHost.setParent(MLAUSBHostModule);
			}
			HIDHost hidHost = new HIDHost(); 
			if (hidHost.supports(device)) {
				modules.add(hidHost);
				hidHost.setParent(MLAUSBHostModule);
			}
		}
		
		return modules;
	}

	/**
	 * True when the project service's Optional device holds a value.
	 */
	private static boolean areMCCServicesPresent() {
		return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
	}
}
