/*
 * Controller for SR latch devices that use APFCON pin remapping. On each load and reload it
 * registers the SRQ output and peripheral input pin mappers and marks SRNQ as an APFCON output,
 * then runs the shared controller logic.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "srlatch.hs", helpTopicMapId = "mcu8_srlatch_controls")
public class SRLatchControllerAPFCON extends SRLatchControllerPPS {

	private void addPinMappers() {
		pinManager.addOutputPinMapper(
				new EnablePinMapper(tokenKeys.getSettingKeyForAlias("SRCON0", "SRQEN"), "SRQ"));
		pinManager.addDigitalInputPinMapper(new SRLatchPeriphInputPinMapper());
		ITokenKey srnqKey = tokenKeys.getSettingKeyForAlias("SRCON0", "SRNQEN");
		pinManager.setApfconOutput(this, "SRNQ");
		// SRNQ gets an enable setting only when the device defines SRNQEN.
		if (srnqKey != null) {
			pinManager.setApfconEnabled(this, "SRNQ", srnqKey);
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
