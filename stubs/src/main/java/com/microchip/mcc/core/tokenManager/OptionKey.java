// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.moduleController.IModuleController;

/** The key of one option of a setting. */
public class OptionKey extends ATokenKey<String> {

    private final SettingKey<?> settingKey;
    private final Option option;

    public OptionKey(SettingKey<?> settingKey, Option option, IModuleController controller) {
        super(option.getName(), controller);
        this.settingKey = settingKey;
        this.option = option;
    }

    public Option getOption() {
        return option;
    }

    public SettingKey<?> getSettingKey() {
        return settingKey;
    }
}
