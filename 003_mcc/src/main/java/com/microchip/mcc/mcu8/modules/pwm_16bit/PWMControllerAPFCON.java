package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "pwm16bit.hs", helpTopicMapId = "mcu8_pwm16bit_controls")
public class PWMControllerAPFCON extends PWMPPSController {

    /**
     * overridden so the pin mappers are installed before the parent reload runs
     */
    @Override
    protected void reload(){
        // This runs on every load and reload, so the APFCON mappings are set again each time.
        addPinMappers();
        super.reload();
    }

    /**
     * overridden so the pin mappers are installed before the parent load runs
     */
    @Override
    protected void load(){
        addPinMappers();
        super.load();
    }

    /**
     * Add pin mappers
     */
    private void addPinMappers(){
        ITokenKey pwmOutputEnabledKey = tokenKeys.getSettingKeyForAlias("PWMOE");
        // The pin name is "PWM" followed by the instance; for example, instance 1 gives "PWM1".
        pinManager.setApfconOutput(this, "PWM"+instance);
        pinManager.setApfconEnabled(this,"PWM"+instance, pwmOutputEnabledKey);
    }
}
