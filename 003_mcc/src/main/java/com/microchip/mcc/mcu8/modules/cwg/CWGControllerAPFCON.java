/*
 * Controller for devices that route CWG pins through APFCON. It keeps the PPS controller's
 * behaviour and, before each load or reload, registers the A and B outputs with the APFCON pin
 * manager and adds a digital input mapper for CWGIN.
 */
package com.microchip.mcc.mcu8.modules.cwg;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap( helpFilePath = "cwg.hs", helpTopicMapId = "mcu8_cwg_controls")
public class CWGControllerAPFCON extends CWGControllerPPS {
	
	public static final String CWGIN_AUTO_SHUTDOWN = "urlCWGINautoShutDown";
	
	ITokenKey cwgApin;
	ITokenKey cwgBpin;
	
	boolean isRunning = false;
	
	@Override
	public void createCustomKeys() {
		super.createCustomKeys();
	}
	
	/** Handle Loading**/
	protected void load() {
		// Mappers are registered before the inherited load runs; reload does the same.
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
	 * 	Pin Functions *
	 ******************/


	// This is the list of Pins for the CWG Module
	private void addMappers() {			
		
		// The aliases are looked up again on every load. A null key means the device has no such
		// setting, and that output is skipped.
		cwgApin  = tokenKeys.getSettingKeyForAlias("CWGOEA");
		cwgBpin  = tokenKeys.getSettingKeyForAlias("CWGOEB");
		
		
		if(cwgApin != null) {
			
           	pinManager.setApfconOutput(this, "CWG1A");
			// The pin is first marked as an APFCON output, then tied to the setting key that
			// enables it.
			pinManager.setApfconEnabled(this, "CWG1A",cwgApin);
		}
		if(cwgBpin != null) {
           	pinManager.setApfconOutput(this, "CWG1B");
			pinManager.setApfconEnabled(this, "CWG1B",cwgBpin);
		}
	
		// The input mapper is added whether or not either output was found.
		pinManager.addDigitalInputPinMapper(new CWGInputMapper());
	}	
		
	/**
	 * Inner class, so it can read the inherited cwginEnabledKey, which drives the CWGIN pin
	 * through the "enabled" entry.
	 */
	class CWGInputMapper extends BasePinMapper{
		public CWGInputMapper(){
			super();
			key = cwginEnabledKey;
			map.put("enabled", "CWGIN");
		}
	}
	
	
	
}
