/*
 * Adapts the core peripheral backward-compatibility helper to DMA peripherals. The constructor
 * passes the controller to the base class and also keeps it in a field of its own. The porting
 * hooks receive legacy setting, option or custom keys, or a whole set of them.
 * DMAModulesController overrides portAll in an inner subclass.
 */
package com.microchip.mcc.mcu8.dmaManager.helper;

import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;

import java.util.Set;

public class DMABackwardCompatibility extends APeripheralBackwardCompatibility{

	public DMABackwardCompatibility(BasePeripheralController controller) {
		super(controller);
		this.basePeripheralController=controller;
	}

	/**
	 * The same controller that the constructor handed to the base class.
	 */
	BasePeripheralController basePeripheralController;

	public void addMissingKeys() {

	}

	@Override
	protected SettingKey addMissingSetting(RegisterKey r, String settingAlias, String settingName) {
		return super.addMissingSetting(r, settingAlias, settingName);
	}


	protected void portSetting(SettingKey legacyKey, String value) {
	}

	protected void portOption(OptionKey legacyKey, String value) {
	}

	protected void portCustom(CustomKey legacyKey, String value) {
		
	}

	protected void portAll(Set<ITokenKey> legacyKeys) {
	}


}
