/*
 * PWM controller for APFCON-style pin selection; it reuses all of PWMPPSController except that it
 * registers its APFCON output and enable mapping on every load and reload.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "pwm.hs", helpTopicMapId = "mcu8_pwm_controls")
public class PWMAPFCONController extends PWMPPSController {

    @Override
    public boolean ispreLoadMapper() {
        return false;
    }

    @Override
    protected void load() {
        // The mapping is registered before the base load runs, and reload repeats the same order.
        addPinMappers();
        super.load();
    }

    @Override
    protected void reload() {
        addPinMappers();
        super.reload();
    }

    private void addPinMappers() {

        ITokenKey pwmOutputEnabledKey = tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE);
        // The pin function name is "PWM" followed by the instance, for example PWM3 for instance
        // 3. The same name ties the output to the PWMOE enable key.
        pinManager.setApfconOutput(this, "PWM" + instance);
        pinManager.setApfconEnabled(this, "PWM" + instance, pwmOutputEnabledKey);
    }
}
