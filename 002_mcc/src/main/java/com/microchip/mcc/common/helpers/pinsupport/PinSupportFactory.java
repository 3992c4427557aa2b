/*
 * Chooses the pin publisher for the current project's device, reading the device name once when
 * the factory is constructed.
 */
package com.microchip.mcc.common.helpers.pinsupport;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.RN487xDriverLibrary.RN487xDriverLibraryController;

public class PinSupportFactory {
	private final String deviceName;
	private IPinSupport pinPublisher;
	private final RN487xDriverLibraryController controller;
	
	public PinSupportFactory(RN487xDriverLibraryController controller) {
		super();
		this.deviceName = ServiceFactory.getProjectService().getProject().getDeviceName(); 
		this.controller = controller;
	}
	
	public IPinSupport getPinSupport() {
		// Built on the first call and then reused, so callers sharing this factory share one pin
		// set. The check is case-sensitive: "AT" anywhere in the name selects the AVR publisher,
		// while any other name, including lowercase "at", selects the no-op one.
		if (pinPublisher == null) {
			if (deviceName.contains("AT")) {
				pinPublisher = new AvrPinSupport(controller);
			} else {
				pinPublisher = new PicPinSupport(controller);
			}
		}
		return pinPublisher;
	}
}
