/*
 * Registers the hidden PMD submodule for pmd_mid8 version v1, controlled by PMDController.
 */
package com.microchip.mcc.mcu8.systemManager.pmd;

import com.microchip.mcc.core.module.ManagerSubmodule;

import java.util.Arrays;

public class PMD extends ManagerSubmodule {

	public PMD() {
		group = "PMD";
		controllerClass = PMDController.class;
		isVisible = false;
		supportedMap.put("pmd_mid8", Arrays.asList("v1"));
	}
}
