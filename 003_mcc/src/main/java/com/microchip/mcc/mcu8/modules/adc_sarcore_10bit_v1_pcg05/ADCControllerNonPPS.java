/*
 * Controller for devices that are neither PPS nor APFCON. It follows the same sequence on load and
 * reload: ANx mappers, an external positive-reference mapper, a negative-reference mapper only
 * when the "ADNREF" alias exists, and a trigger mapper, then the ADCControllerPPS step.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import com.microchip.mcc.core.annotation.MCCHelpMap;

@MCCHelpMap(helpFilePath = "adc.hs", helpTopicMapId = "mcu8_adc_controls")
public class ADCControllerNonPPS extends ADCControllerPPS {

    @Override
    protected void load() {
        
        addANxPinMapper();
        
        pinManager.addAnalogInputPinMapper(new posRefmapper("external"));

        if (tokenKeys.getSettingKeyForAlias("ADNREF") != null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper("external"));
        }
        pinManager.addDigitalInputPinMapper(new tiggerMapper("enabled"));
        // The parent load runs after the mappers are added, in the same order as reload below.
        super.load();
    }

    @Override
    protected void reload() {
        addANxPinMapper();
        
        pinManager.addAnalogInputPinMapper(new posRefmapper("external"));
        if (tokenKeys.getSettingKeyForAlias("ADNREF") != null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper("external"));
        }
        pinManager.addDigitalInputPinMapper(new tiggerMapper("enabled"));
        super.reload();
    }
}
