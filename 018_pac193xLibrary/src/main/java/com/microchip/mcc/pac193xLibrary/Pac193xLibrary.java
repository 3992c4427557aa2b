/*
 * Supplies the modules this library offers for a device: each getModules call builds a fresh list
 * holding one new PAC1934_MODULE, which is added because its supports check returns true for every
 * device.
 */
package com.microchip.mcc.pac193xLibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.pac193xLibrary.modules.pac1934_module.PAC1934_MODULE;

import java.util.ArrayList;
import java.util.Collection;

public class Pac193xLibrary extends ALibrary {
	public Pac193xLibrary() {
		super();
	}

	@Override
	public Collection<IModule> getModules(DeviceDescription device) {
		Collection<IModule> modules = new ArrayList<>();
		
		PAC1934_MODULE newModule = new PAC1934_MODULE();
		if (newModule.supports(device)) modules.add(newModule);
		
		return modules;
	}
}
