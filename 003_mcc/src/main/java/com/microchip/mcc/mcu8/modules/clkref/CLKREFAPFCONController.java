/*
 * Controls the reference clock on APFCON devices by registering the CLKR pin as an
 * alternate-function output before the PPS controller's load or reload runs.
 */
package com.microchip.mcc.mcu8.modules.clkref;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/**
 * Controller implementation for CLKREF module.
 * <p>
 */
@MCCHelpMap(helpFilePath = "clkref.hs", helpTopicMapId = "mcu8_clkref_controls")
public class CLKREFAPFCONController extends CLKREFPPSController {
  @Override
protected void reload() {
	  addPinMappers();
	  super.reload();
}

  @Override
  protected void load() {
    addPinMappers();
    super.load();
  }

  private void addPinMappers()
  {
		ITokenKey clkRefOutputEnabledKey = tokenKeys.getSettingKeyForAlias("CLKROE");
		// Without a CLKROE setting nothing is registered, so the pin's enable follows that setting
		// only when the device has it.
		if (clkRefOutputEnabledKey != null) {
			pinManager.setApfconOutput(this, "CLKR");
			pinManager.setApfconEnabled(this, "CLKR", clkRefOutputEnabledKey);
	    }  
  }
}
