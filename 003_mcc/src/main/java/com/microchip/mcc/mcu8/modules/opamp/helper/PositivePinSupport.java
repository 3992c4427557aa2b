/*
 * Builds the pin mapping for an op-amp's positive input. It binds the mapper to the setting
 * aliased PSS and registers only the non-inverting options that this setting provides.
 */
package com.microchip.mcc.mcu8.modules.opamp.helper;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pinManager.BasePinMapper;

public class PositivePinSupport extends BasePinMapper
{
    public PositivePinSupport(DefaultModuleController opampController)
    {
        key = opampController.getTokenManager().getSettingKeyForAlias("PSS");
        Setting keyPchSetting = opampController.getTokenManager().getSettingKeyForAlias("PSS").getSetting();
        // Uses instance 1 when the controller reports an empty instance, so names read e.g.
        // OPA1IN0+.
        String localInst = "1";
        if (!opampController.instance.isEmpty()) localInst = opampController.instance;
            
        // The value is the option name with the plus escaped for regex use, because + is a
        // quantifier; e.g. OPA1IN3+ maps to OPA1IN3\+.
        if (keyPchSetting.getOptionByName("OPA" + localInst + "IN0+") != null) map.put("OPA" + localInst + "IN0+", "OPA" + localInst + "IN0\\+");
        if (keyPchSetting.getOptionByName("OPA" + localInst + "IN1+") != null) map.put("OPA" + localInst + "IN1+", "OPA" + localInst + "IN1\\+");
        if (keyPchSetting.getOptionByName("OPA" + localInst + "IN2+") != null) map.put("OPA" + localInst + "IN2+", "OPA" + localInst + "IN2\\+");
        if (keyPchSetting.getOptionByName("OPA" + localInst + "IN3+") != null) map.put("OPA" + localInst + "IN3+", "OPA" + localInst + "IN3\\+");
    }
}
