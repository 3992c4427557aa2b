/*
 * Supplies the library's module list for a device: one LORAWAN module when that module reports
 * support for the given device description, otherwise an empty list.
 */
package com.microchip.mcc.LoRaWANLibrary;

import com.microchip.mcc.LoRaWAN.LORAWAN;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.IModule;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class represents a library allowing
 *   the generation of the LoRaWAN library.
 *
 */
@MCCIconPath(resourcePath = "lorawan.png")
public class LoRaWAN extends ALibrary {


	@Override
	public Collection<? extends IModule> getModules(DeviceDescription dd) {
		
		// A new list and a new module are built on each call, so no instance is shared between
		// calls.
		ArrayList<IModule> modules = new ArrayList<>();
		final LORAWAN lorawan = new LORAWAN();
		if (lorawan.supports(dd)) {
			modules.add(lorawan);
		}
		return modules;
	}

}
