/*
 * Controller for devices with fixed CWG pins. It keeps the PPS controller's behaviour and, before
 * each load or reload, adds an enable-driven output mapper for each of outputs A to D that the
 * device defines, plus a digital input mapper for CWGIN.
 */
package com.microchip.mcc.mcu8.modules.cwg;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "cwg.hs", helpTopicMapId = "mcu8_cwg_controls")
public class CWGControllerNonPPS extends CWGControllerPPS {

	public static final String CWGIN_AUTO_SHUTDOWN = "urlCWGINautoShutDown";

	ITokenKey cwgApin;
	ITokenKey cwgBpin;
	ITokenKey cwgCpin;
	ITokenKey cwgDpin;

	boolean isRunning = false;

	@Override
	public void createCustomKeys() {
		super.createCustomKeys();
	}

	/** Handle Loading* */
	protected void load() {
		// Mappers are added before the inherited load runs, and reload follows the same order.
		addMappers();
		super.load();
	}

	protected void reload() {
		addMappers();
		super.reload();
	}

	protected void unload() {
		super.unload();
	}

	/******************
	 * Pin Functions *
	 ******************/

	// This is the list of Pins for the CWG Module
	private void addMappers() {

		// Each alias is checked separately. For example, a device defining only CWGOEA and CWGOEB
		// gets two output mappers, for CWG1A and CWG1B.
		cwgApin = tokenKeys.getSettingKeyForAlias("CWGOEA");
		if (cwgApin != null) {
			// The mapper ties the setting key to the named output pin.
			pinManager.addOutputPinMapper(new EnablePinMapper(cwgApin, "CWG1A"));
		}

		cwgBpin = tokenKeys.getSettingKeyForAlias("CWGOEB");
		if (cwgBpin != null) {
			pinManager.addOutputPinMapper(new EnablePinMapper(cwgBpin, "CWG1B"));
		}

		cwgCpin = tokenKeys.getSettingKeyForAlias("CWGOEC");
		if (cwgCpin != null) {
			pinManager.addOutputPinMapper(new EnablePinMapper(cwgCpin, "CWG1C"));
		}

		cwgDpin = tokenKeys.getSettingKeyForAlias("CWGOED");
		if (cwgDpin != null) {
			pinManager.addOutputPinMapper(new EnablePinMapper(cwgDpin, "CWG1D"));
		}

		
		// Added even when none of the four outputs exist.
		pinManager.addDigitalInputPinMapper(new CWGInputMapper());
	}

	/**
	 * Inner class, so it can read the inherited cwginEnabledKey, which it maps to CWGIN under
	 * "enabled".
	 */
	class CWGInputMapper extends BasePinMapper {
		public CWGInputMapper() {
			super();
			key = cwginEnabledKey;
			map.put("enabled", "CWGIN");
		}
	}

}
