/*
 * Used by PinSupportFactory when the device name lacks "AT". Every method ignores its arguments
 * and does nothing, so pins registered through this class never reach a topic and key changes
 * trigger no publish.
 */
package com.microchip.mcc.common.helpers.pinsupport;

import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.RN487xDriverLibrary.RN487xDriverLibraryController;

public class PicPinSupport implements IPinSupport {
	private final RN487xDriverLibraryController controller;
	
	public PicPinSupport(RN487xDriverLibraryController controller) {
		super();
		this.controller = controller;
	}
	
	@Override
	public void addPinData(ITokenKey key, FunctionType type, FunctionDirection direction, String name) {
//		TAKE NO ACTION
	}

	@Override
	public void removePinData(ITokenKey key) {
//		TAKE NO ACTION
	}

	@Override
	public void publishPinData() {
//		TAKE NO ACTION
	}

	@Override
	public void onKeySet(ITokenKey key) {
//		TAKE NO ACTION
	}
}
