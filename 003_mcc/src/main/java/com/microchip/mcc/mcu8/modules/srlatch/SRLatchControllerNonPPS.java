/*
 * Controller for SR latch devices without pin remapping. It adds the output and input pin mappers
 * before each load and reload, then hands over to the shared controller logic.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "srlatch.hs", helpTopicMapId = "mcu8_srlatch_controls")
public class SRLatchControllerNonPPS extends SRLatchControllerPPS {

	private void addPinMappers() {
		// The qinPinEnabled key exists only on 14K50/13K50 parts. There a single SRQ mapper driven
		// by it replaces the separate SRQ, SRNQ and input mappers.
		if (tokenKeys.getCustomKeyForName(QIN_ENABLED) != null) {
			pinManager.addOutputPinMapper(
					new EnablePinMapper(tokenKeys.getCustomKeyForName(QIN_ENABLED), "SRQ"));
		} else {
			pinManager.addOutputPinMapper(
					new EnablePinMapper(tokenKeys.getSettingKeyForAlias("SRCON0", "SRQEN"), "SRQ"));
			pinManager.addOutputPinMapper(
					new EnablePinMapper(tokenKeys.getSettingKeyForAlias("SRCON0", "SRNQEN"), "SRNQ"));
			pinManager.addDigitalInputPinMapper(new SRLatchPeriphInputPinMapper());
		}
	}

	@Override
	protected void load() {
		addPinMappers();
		super.load();
	}
	
	@Override
	protected void reload() {
		addPinMappers();
		super.reload();
	}
}
