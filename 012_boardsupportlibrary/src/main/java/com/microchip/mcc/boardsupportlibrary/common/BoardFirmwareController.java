package com.microchip.mcc.boardsupportlibrary.common;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareController;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.Map;

/**
 * Intermediate controller class, to override the disposal steps while the component is destroyed when toggling the component's load state
 *
 */
public abstract class BoardFirmwareController extends FirmwareController {

	@Override
	public void onComponentChange(IComponentBean component) {
		// Changes that arrive while the module is not loaded are dropped and never reach the base
		// handler.
		if (!ModuleHelper.isLoaded(getModule())) {
			return;
		}
		super.onComponentChange(component);
	}
	
	/**
	 * Custom dispose implementation, which will remove the pin tokens that were set up in the pin manager.
	 */
	@Override
	protected void unload() {
		// Pin data is removed first, for every key in getMapPinKeys(), and only then does the base
		// unload run. This leaves the pin manager with no entries for the unloaded component.
		removePinFunctionData();
		super.unload();
	}

	private void removePinFunctionData() {
		for (Map.Entry<Function, ITokenKey> entry : getMapPinKeys().entrySet()) {
			pinManager.removePinData(entry.getValue());
		}
	}

}
