/*
 * Registers the hidden RESET submodule for listed versions of three reset module variants
 * (rst_integration, rst and rst_sib), using RESETController.
 */
package com.microchip.mcc.mcu8.systemManager.reset;

import com.microchip.mcc.core.module.ManagerSubmodule;

import java.util.Arrays;

public class RESET extends ManagerSubmodule {

	public RESET() {
		group = "RESET";
		controllerClass = RESETController.class;
		isVisible = false;
		supportedMap.put("rst_integration", Arrays.asList("v1", "v5", "v6"));
		supportedMap.put("rst", Arrays.asList("v1", "v3", "v6"));
		supportedMap.put("rst_sib", Arrays.asList("v0", "v3"));
		
	}
}
