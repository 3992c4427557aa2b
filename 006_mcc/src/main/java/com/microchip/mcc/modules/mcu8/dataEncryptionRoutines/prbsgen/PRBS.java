/*
 * Describes the pseudo random binary sequence module, with PRBSController and PRBSViewer, under
 * the shared DataEncryptionRoutines category. supports accepts every device. getSupportLevel looks
 * up the project device's MEMORY module and returns 0 if it is missing or if END_FLASH is exactly
 * "0x400", "0x200" or "0x100". In every other case it returns 5.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.prbsgen;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class PRBS extends AModule {

	public PRBS() {
		group = "AN953 - Pseudo Random Binary Sequence Generator";
		controllerClass = PRBSController.class;
		viewerClass = PRBSViewer.class;
	}

	@Override
	public String getDefaultCategory() {
		return "Libraries/DataEncryptionRoutines";
	}

	@Override
	public boolean supports(DeviceDescription device) {
		return true;
	}

	@Override
	public int getSupportLevel() {
		PeripheralModuleDescription pd = ServiceFactory.getProjectService().getProject().getDevice().get()
				.getModule("MEMORY");
		if (pd == null) {
			return 0;
		}
		for (Property p : pd.getProperties()) {
			String name = p.getName();
			if (name.equals("END_FLASH")) {
				String value = p.getValue();
				if (value.equals("0x400") || value.equals("0x200") || value.equals("0x100")) {
					return 0;
				}
			}
		}
		return 5;
	}
}
