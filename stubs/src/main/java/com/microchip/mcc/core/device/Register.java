// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.List;

/** A register of a module description and its settings. */
public class Register {

    private final String name;
    private final String alias;
    private final String width;
    private final List<Setting> settings = new ArrayList<>();

    public Register(String name, String alias, String width) {
        this.name = name;
        this.alias = alias == null ? name : alias;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getWidth() {
        return width;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public void addSetting(Setting setting) {
        settings.add(setting);
    }

    public Setting getSettingByAlias(String settingAlias) {
        for (Setting setting : settings) {
            if (setting.getAlias().equals(settingAlias)) {
                return setting;
            }
        }
        return null;
    }

    public Setting getSettingByName(String settingName) {
        for (Setting setting : settings) {
            if (setting.getName().equals(settingName)) {
                return setting;
            }
        }
        return null;
    }

    public boolean hasSettingAlias(String settingAlias) {
        return getSettingByAlias(settingAlias) != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
