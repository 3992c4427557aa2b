/*
 * Controls the reference clock on devices without remappable pins, adding a CLKR output mapper
 * before each load and reload of the PPS controller.
 */
package com.microchip.mcc.mcu8.modules.clkref;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

/**
 * Controller implementation for CLKREF module.
 * <p>
 */
@MCCHelpMap(helpFilePath = "clkref.hs", helpTopicMapId = "mcu8_clkref_controls")
public class CLKREFNonPPSController extends CLKREFPPSController {

  @Override
protected void load() {
	addPinMappers();
    super.load();
}

@Override
protected void unload() {
	super.unload();
}
@Override
protected void reload() {
	addPinMappers();

	super.reload();
}

private void addPinMappers()
{
	ITokenKey clkRefOutputEnabledKey = tokenKeys.getSettingKeyForAlias("CLKROE");
	// The mapper ties the CLKR pin to the CLKROE setting key, which is looked up again on every
	// call.
	pinManager.addOutputPinMapper(new EnablePinMapper(clkRefOutputEnabledKey, "CLKR"));
  
}
}
