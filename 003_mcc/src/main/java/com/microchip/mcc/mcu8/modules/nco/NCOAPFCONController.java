/*
 * Fits the PPS controller to devices that route NCO pins through APFCON. Before each load or
 * reload passes control to the parent, it registers a clock-input pin mapper and the APFCON output
 * and enable settings for this instance.
 */
package com.microchip.mcc.mcu8.modules.nco;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;

//Class for APFCON
@MCCHelpMap(helpFilePath = "nco.hs", helpTopicMapId = "mcu8_nco_controls")
public class NCOAPFCONController extends NCOPPSController
{
    @Override
    protected void reload()
    {
        // The mappers are registered before super.reload, so the parent runs with them in place.
        addPinMappers();
        super.reload();
    }

    @Override
    protected void load()
    {
        addPinMappers();
        super.load();
    }

    private void addPinMappers() 
    {
        pinManager.addDigitalInputPinMapper(new ncoClockMapper());
        pinManager.setApfconOutput(this, "NCO"+this.instance);
        pinManager.setApfconEnabled(this, "NCO"+this.instance, this.outputEnableKey);
    }

    class ncoClockMapper extends BasePinMapper
    {
        
        public ncoClockMapper() 
        {
            // Binds to the NCKS setting and maps one value to itself, so instance 1 gives
            // "NCO1CLK" to "NCO1CLK".
            this.key = NCOAPFCONController.this.tokenKeys.getSettingKeyForAlias("NCKS");
            
            this.map.put("NCO"+NCOAPFCONController.this.instance+"CLK", "NCO"+NCOAPFCONController.this.instance+"CLK");
            
        }
    }

}
