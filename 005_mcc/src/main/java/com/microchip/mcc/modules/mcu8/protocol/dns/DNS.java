/*
 * Registers a hidden DNS module under the Libraries category and wires DNSController and DNSViewer
 * to it. It reports support for every device description, with support level 5.
 */
package com.microchip.mcc.modules.mcu8.protocol.dns;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class DNS extends AModule {

	public DNS() {
		group = "DNS";
		controllerClass = DNSController.class;
		viewerClass = DNSViewer.class;
		isVisible = false;
	}

	@Override
	public String getDefaultCategory() {
		return "Libraries";
	}

	@Override
	public boolean supports(DeviceDescription device) {
		return true;
	}

	@Override
	public int getSupportLevel() {
		return 5;
	}

}
