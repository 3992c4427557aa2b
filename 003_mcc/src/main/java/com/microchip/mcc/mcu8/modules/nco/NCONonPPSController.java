/*
 * Serves NCO modules with neither PPS nor APFCON. Before passing load or reload to the parent, it
 * registers an output mapper when the device has an NOE setting, and always registers a
 * clock-input mapper tied to NCKS.
 */
package com.microchip.mcc.mcu8.modules.nco;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

// class for non-PPS and non-APFCON Modules
@MCCHelpMap(helpFilePath = "nco.hs", helpTopicMapId = "mcu8_nco_controls")
public class NCONonPPSController extends NCOPPSController
{
    @Override
    protected void load()
    {
        ITokenKey outputEnabelKey = tokenKeys.getSettingKeyForAlias("NOE");
        // Without an NOE setting there is no output pin to map, so the output mapper is skipped.
        if(outputEnabelKey != null)
            pinManager.addOutputPinMapper(new ncoOutEnablemapper("NCO(1|$)"));
        pinManager.addDigitalInputPinMapper(new ncoClkMapper("NCO1CLK"));      
        super.load();
    }

    @Override
    protected void reload()
    {
        ITokenKey outputEnabelKey = tokenKeys.getSettingKeyForAlias("NOE");
        if(outputEnabelKey != null)
            pinManager.addOutputPinMapper(new ncoOutEnablemapper("NCO1"));
        pinManager.addDigitalInputPinMapper(new ncoClkMapper("NCO1CLK"));
        super.reload();
    }
    
    class ncoOutEnablemapper extends BasePinMapper 
    {
        
        public ncoOutEnablemapper(String outputName)
        {
            // The NOE check is repeated here, so a mapper built without that setting keeps no key
            // and an empty map.
            if(NCONonPPSController.this.tokenKeys.getSettingKeyForAlias("NOE") != null)
            {
                this.key = NCONonPPSController.this.tokenKeys.getSettingKeyForAlias("NOE");
                // The NOE value "enabled" routes to the NCO1 output, and "disabled" maps to no
                // pin.
                this.map.put("enabled", "NCO1");
                this.map.put("disabled", null);
            }
        }
    }

    class ncoClkMapper extends BasePinMapper
    {
        
        public ncoClkMapper(String outputName) 
        {
            this.key = NCONonPPSController.this.tokenKeys.getSettingKeyForAlias("NCKS");
            
            // The clock entry uses the instance number, not the name passed in: instance 1 gives
            // "NCO1CLK".
            this.map.put("NCO"+NCONonPPSController.this.instance+"CLK", "NCO"+NCONonPPSController.this.instance+"CLK");
            
        }
    }

}
