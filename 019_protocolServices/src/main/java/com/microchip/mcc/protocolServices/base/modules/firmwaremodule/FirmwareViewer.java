package com.microchip.mcc.protocolServices.base.modules.firmwaremodule;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareModule;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;

/**
 * 
 * Base implementation of a FirmwareViewer. 
 *
 */
public class FirmwareViewer extends BaseViewer implements IFirmwareViewer {
	
	/**
	 * This does nothing here, so a viewer that shows changing values has to override it.
	 */
	@Override
	public void refresh() {
		// by default nothing is refreshed
	}
	/**
	 * The assert only runs with assertions enabled. Otherwise a wrong module type fails at the
	 * cast.
	 */
	@Override
	public IFirmwareModule getModule() {
		IModule m = super.getModule();
		assert (m instanceof IFirmwareModule);
		return (IFirmwareModule) m;
	}

	public void displayValue(ITokenKey key) {
		setDisplay(key);
	}

	/**
	 * Fills the screen again from the controller's current data; nothing to fill by default.
	 */
	protected void reinitializeView() {
	}

	protected void reinitializeDemoView() {
	}

	/**
	 * Clears the selection of the screen's combo box; no combo box by default.
	 */
	protected void comboBoxClear() {
	}

	/**
	 * Shows the value in the screen's combo box; no combo box by default.
	 */
	protected void updateComboValue(String value) {
	}
}
