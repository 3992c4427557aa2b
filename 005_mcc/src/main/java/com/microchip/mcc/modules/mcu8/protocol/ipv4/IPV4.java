/*
 * Registers a hidden IPV4 module under Libraries and wires IPV4Controller and IPV4Viewer to it. It
 * accepts every device description and reports support level 5.
 */
package com.microchip.mcc.modules.mcu8.protocol.ipv4;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;

public class IPV4 extends AModule {

	public IPV4() {
		group = "IPV4";
		controllerClass = IPV4Controller.class;
		viewerClass = IPV4Viewer.class;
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
