package com.microchip.mcc.mcu8.systemManager.code_generation;

import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;

/**
 *
 * Class to determine config bit names, descriptions and setting values
 *
 */

public class ConfigBitData {
    /**
     * The register name, or "configbit" for a config bit entry
     */
    private final String type;

    /**
     * Null for a register header entry. getDescription and getSelectedOptionDescription
     * dereference this key, so call them only on "configbit" entries.
     */
    private final SettingKey settingKey;
    private String name;
    private String selectedOptionName;
    private String description;
    private String selectedOptionDescription;

    public ConfigBitData(final String type, final SettingKey setting) {
        this.type = type;
        this.settingKey = setting;
    }

    public String getType() {
        return type;
    }

    /**
     * Get the config bit name (eg. LVP)
     * @return The config bit name
     */
    public String getName() {
        // Header entries have no key, so their name is the register name held in type.
        if (settingKey == null) {
            this.name = type;
        } else {
            this.name = settingKey.getSetting().getName();
        }
        return name;
    }

    /**
     * Get the selected option
     * @return The name of the selected option
     */
    public String getSelectedOptionName() {
        // Reads the token store on every call; the field only keeps the last value read.
        selectedOptionName = (String) ServiceFactory.getTokenStoreService().getTokenStore().getValue(settingKey);
        return selectedOptionName;
    }

    /**
     * Get the config bit description
     * @return The config bit description
     */
    public String getDescription() {
        this.description = settingKey.getSetting().getDescription();
        return description;
    }

    /**
     * Get the description of the selected option of a setting
     * @return The description of the selected option
     */
    public String getSelectedOptionDescription() {
        final SettingKey key = settingKey;
        Setting setting = key.getSetting();
        // The stored value may be either an option name or an option description, so the name
        // lookup is tried first.
        Option value = setting.getOptionByName(getValue());
        if(null == value){
            //try to get by description
            value = setting.getOptionByDescription(getValue());
        }
        // The assert only runs when assertions are enabled. Without it, a missing option fails
        // with NullPointerException on the next line.
        assert value != null : "Unable to find selected value " + getValue() + " for setting " + settingKey.getName();
        this.selectedOptionDescription = value.getDescription();
        return this.selectedOptionDescription;
    }

    private String getValue(){
        return (String) ServiceFactory.getTokenStoreService().getTokenStore().getValue(settingKey);
    }

}
