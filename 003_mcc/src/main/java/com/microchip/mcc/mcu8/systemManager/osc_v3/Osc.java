/*
 * Registers the internal oscillator submodule, pairing its controller and viewer classes with
 * version v3 of the osc module.
 */
package com.microchip.mcc.mcu8.systemManager.osc_v3;

import com.microchip.mcc.core.module.ManagerSubmodule;

import java.util.Arrays;

public class Osc extends ManagerSubmodule {

	public Osc() {
		group = "Internal Oscillator";
		controllerClass = OscController.class;
		viewerClass = OscViewer.class;
		supportedMap.put("osc", Arrays.asList("v3"));
	}
}
