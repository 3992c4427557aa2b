/*
 * Supplies this library's modules for a device. It first checks that the project service reports a
 * selected device, and returns an empty collection if it does not. Otherwise it checks the device
 * name against four 8-bit PIC family prefixes. For a matching name it builds AES, XTEA, Skipjack
 * and PRBS instances, in that order, and keeps each one whose supports check passes.
 */
package com.microchip.mcc.dataEncryptionRoutines;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.aes.AES;
import com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.prbsgen.PRBS;
import com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.skipjack.Skipjack;
import com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.xtea.XTEA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DataEncryptionRoutines extends ALibrary {

	/* (non-Javadoc)
	 * @see com.microchip.mcc.core.library.ALibrary#getModules(com.microchip.mcc.core.device.DeviceDescription)
	 */
	@Override
	public Collection<IModule> getModules(DeviceDescription device) {
		if (areMccServicesPresent())
		{
			ArrayList<IModule> modules = new ArrayList<>();
			/* return only PIC8 */
			if (device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*"))
			{
				// The name is lowercased before the whole-string match, so "PIC18F45K22" matches
				// "pic18.*". A name like "dsPIC33" matches no prefix and leaves the list empty.
				final AES AESLibraryModule = new AES();
				if (AESLibraryModule.supports(device)){
					modules.add(AESLibraryModule);
				}

				final XTEA XTEALibraryModule = new XTEA();
				if (XTEALibraryModule.supports(device)){
					modules.add(XTEALibraryModule);
				}

				final Skipjack SkipjackLibraryModule = new Skipjack();
				if (SkipjackLibraryModule.supports(device)){
					modules.add(SkipjackLibraryModule);
				}

				final PRBS PRBSLibraryModule = new PRBS();
				if (PRBSLibraryModule.supports(device)) {
					modules.add(PRBSLibraryModule);
				}
			}
			return modules;
		}
		else
		{
			return Collections.emptySet();
		}
	}
	
	/**
	 * Gates getModules: true only when the current project holds a device.
	 */
	private boolean areMccServicesPresent() {
		return ServiceFactory.getProjectService().getProject()
				.getDevice().isPresent();
	}

}
