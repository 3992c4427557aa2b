/*
 * COG controller variant that registers APFCON pin routing for the two outputs and the fault
 * input, then hands off to the PPS controller's load or reload.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "cog.hs", helpTopicMapId = "mcu8_cog_controls")
public class COGControllerAPFCON extends COGControllerPPS {
    private ITokenKey pinOut0Key, pinOut1Key;
    
    public COGControllerAPFCON() {
		super();
    }
	
    @Override
    protected void load() {
        // Runs before the parent's load, so the inherited pinInKey is used as it stands before
        // super.load runs.
        addPinMappers();
        super.load();
    }
    
    @Override
    protected void reload() {
        addPinMappers();
        super.reload();
    }
    
    @Override
    protected void unload() {
        super.unload();
    }
    
    private void addPinMappers() {
        pinOut0Key = tokenKeys.getSettingKeyForAlias("GOE0");
        pinOut1Key = tokenKeys.getSettingKeyForAlias("GOE1");
        
        // Each output is mapped only when its GOE alias exists. The COG1FLT input below is mapped
        // in every case, even when pinInKey is null.
        if(pinOut0Key != null) {
            pinManager.setApfconOutput(this, "COG1OUT0");
            pinManager.setApfconEnabled(this, "COG1OUT0", pinOut0Key);
        }
        if(pinOut1Key != null) {
            pinManager.setApfconOutput(this, "COG1OUT1");
            pinManager.setApfconEnabled(this, "COG1OUT1", pinOut1Key);
        }
        
        pinManager.setApfconInput(this, "COG1FLT");
        pinManager.setApfconEnabled(this, "COG1FLT", pinInKey);
    }
}
