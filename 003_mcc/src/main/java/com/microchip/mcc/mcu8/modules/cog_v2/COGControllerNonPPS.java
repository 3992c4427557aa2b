/*
 * COG controller variant that, after the PPS controller loads or reloads, adds enable-driven pin
 * mappers for the two outputs and the fault input, keyed by settings in COGCON0.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "cog.hs", helpTopicMapId = "mcu8_cog_controls")
public class COGControllerNonPPS extends COGControllerPPS {
    private ITokenKey pinOut0Key, pinOut1Key;
    
    public COGControllerNonPPS() {
		super();
    }
	
    @Override
    protected void load() {
        super.load();
        // Runs after the parent's load, so pinInKey is read as it stands once super.load has
        // finished.
        addPinMappers();
    }
    
    @Override
    protected void reload() {
        super.reload();
        addPinMappers();
    }
    
    @Override
    protected void unload() {
        super.unload();
    }
    
    private void addPinMappers() {
        pinOut0Key = tokenKeys.getSettingKeyForAlias("COGCON0", "GOE0");
        pinOut1Key = tokenKeys.getSettingKeyForAlias("COGCON0", "GOE1");
        
        if(pinOut0Key != null)
            pinManager.addOutputPinMapper(new EnablePinMapper(pinOut0Key, "COGOUT0"));
        if(pinOut1Key != null)
            pinManager.addOutputPinMapper(new EnablePinMapper(pinOut1Key, "COGOUT1"));
        // Skipped when there is no input key. The name string lists COGFLT and COG1FLT separated
        // by a bar.
        if(pinInKey != null)
            pinManager.addDigitalInputPinMapper(new EnablePinMapper(pinInKey, "COGFLT|COG1FLT"));
    }
}
