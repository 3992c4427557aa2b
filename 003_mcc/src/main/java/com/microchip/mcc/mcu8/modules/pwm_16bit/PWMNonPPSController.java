package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "pwm16bit.hs", helpTopicMapId = "mcu8_pwm16bit_controls")
public class PWMNonPPSController extends PWMPPSController {
    private static final String NON_PPS_PIN = "nonpps";

    /**
     * Create pin key
     */
    @Override
    protected void createCustomKeys(){
        super.createCustomKeys();
        // This key is added after the parent's custom keys.
        tokenKeys.addCustomKey(NON_PPS_PIN, "enabled");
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
     * overridden so the pin mappers are installed before the parent reload runs
     */
    @Override
    protected void reload(){
        addPinMappers();
        super.reload();
    }

    /**
     * Add pin mappers
     */
    private void addPinMappers(){
        ITokenKey pwmOutputEnabledKey = tokenKeys.getSettingKeyForAlias("PWMOE");
        // Devices without a PWMOE setting get no output pin mapper.
        if(pwmOutputEnabledKey != null) {
            // The regular expression accepts "PWM" followed by at most one digit, such as "PWM" or
            // "PWM3".
            pinManager.addOutputPinMapper(new EnablePinMapper(pwmOutputEnabledKey, "PWM\\d?"));
        }
    }

}
