/*
 * Controller variant for devices that route CCP pins through APFCON. On load and reload it
 * registers the instance's pin as an APFCON output before the parent's own load runs. When ccpMode
 * changes, Capture switches the mapping to input and Compare switches it to output; any other mode
 * leaves the current mapping as it is.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "ccp.hs", helpTopicMapId = "mcu8_ccp_controls")
public class CCPControllerAPFCON extends CCPControllerPPS {
    
    @Override
    protected void load () {
        // The output mapping is set before super.load, so the parent's load starts with output
        // routing as the default.
        addMappers();
        super.load ();
 
    }
    
    @Override
    protected void reload() {
        addMappers();
        super.reload();
    }
    
    @Override
    protected void unload () {
        super.unload ();

    }

    private void addMappers() {
        pinManager.setApfconOutput (this, "CCP" + instance);
    }
    
    @MCCOnChangeFunction(custom="ccpMode")
    public void onChangeMode (ITokenKey key) {
        String mode = (String)tokenStore.getValue(key);
        
        // The key is built from the instance, for example "CCP1" for instance 1.
        switch(mode) {
            case "Capture":
                pinManager.setApfconInput (this, "CCP" + instance);
                break;
            case "Compare":
                pinManager.setApfconOutput (this, "CCP" + instance);
                break;
            default:
                break;
        }
        
        
    }


    
}
