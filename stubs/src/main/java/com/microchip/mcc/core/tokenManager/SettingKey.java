// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.moduleController.IModuleController;

/** The key of one setting of a register; its value is the name of the chosen option, or a number. */
public class SettingKey<T> extends ATokenKey<T> {

    private final Register register;
    private final Setting setting;
    private String defaultValue;
    private boolean ignoreDefault;

    public SettingKey(Register register, Setting setting, IModuleController controller) {
        super(setting.getName(), controller);
        this.register = register;
        this.setting = setting;
        this.defaultValue = setting.getDefaultOption();
    }

    public Register getRegister() {
        return register;
    }

    public Setting getSetting() {
        return setting;
    }

    public boolean isWritable() {
        return setting.isWritable();
    }

    public String getDefaultValue() {
        return ignoreDefault ? null : defaultValue;
    }

    void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    void setIgnoreDefault(boolean ignoreDefault) {
        this.ignoreDefault = ignoreDefault;
    }

    /** MODULE%s%REGISTER%SETTING by aliases, e.g. "UART1%s%UMODE%UARTEN", "TMR1%s%TI%enable". */
    @Override
    public String toString() {
        return getModuleName() + "%s%" + register.getAlias() + "%" + setting.getAlias();
    }
}
