// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

/** Backward compatibility of a peripheral: adds the settings and options of its registers. */
public abstract class APeripheralBackwardCompatibility extends ABackwardCompatibility {

    protected final BasePeripheralController peripheralController;

    protected APeripheralBackwardCompatibility(BasePeripheralController controller) {
        super(controller);
        this.peripheralController = controller;
    }

    protected abstract void portSetting(SettingKey legacyKey, String value);

    protected abstract void portOption(OptionKey legacyKey, String value);

    @Override
    protected void port(ITokenKey legacyKey, String value) {
        if (legacyKey instanceof SettingKey) {
            portSetting((SettingKey) legacyKey, value);
        } else if (legacyKey instanceof OptionKey) {
            portOption((OptionKey) legacyKey, value);
        } else if (legacyKey instanceof CustomKey) {
            portCustom((CustomKey) legacyKey, value);
        }
    }

    /** A setting of the register that the old version had and this one lacks. */
    protected SettingKey addMissingSetting(RegisterKey register, String settingAlias, String settingName) {
        return addLegacyKey(new SettingKey(register.getRegister(), new Setting(settingName, settingAlias, null, null), controller));
    }

    /** An option of the setting that the old version offered and this one lacks. */
    protected void addMissingOption(SettingKey setting, String optionName) {
        if (setting != null) {
            addLegacyKey(new OptionKey(setting, new Option(optionName, null, optionName), controller));
        }
    }

    /**
     * The old version named the setting legacyName; now it is newName (the given key, or found by
     * that name in the register when no key is given).
     */
    protected void addSettingRename(RegisterKey register, SettingKey setting, String legacyName, String newName) {
        if (register == null) {
            return;
        }
        SettingKey current = setting != null ? setting
                : peripheralController.getTokenManager().getSettingKeyForAlias(register.getRegister().getAlias(), newName);
        addRename(new SettingKey(register.getRegister(), new Setting(legacyName, legacyName, null, null), controller), current);
    }
}
