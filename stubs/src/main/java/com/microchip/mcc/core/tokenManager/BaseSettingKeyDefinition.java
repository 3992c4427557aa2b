// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.tokenStore.TokenStore;

import java.util.HashMap;
import java.util.Map;

/** Names a setting key by register and setting alias; once bound through a controller, reads and writes it. */
public class BaseSettingKeyDefinition {

    private final String registerAlias;
    private final String settingAlias;
    private String nullableDefault;
    private boolean hasDefault;
    private SettingKey key;
    private IModuleController controller;

    /** The first setting of that alias, in whichever register. */
    public BaseSettingKeyDefinition(String settingAlias) {
        this(null, settingAlias);
    }

    public BaseSettingKeyDefinition(String registerAlias, String settingAlias) {
        this.registerAlias = registerAlias;
        this.settingAlias = settingAlias;
    }

    /** Finds the setting key in the controller's token manager. */
    public SettingKey bind(AModuleController owner) {
        controller = owner;
        if (owner.getTokenManager() instanceof PeripheralTokenManager) {
            PeripheralTokenManager keys = (PeripheralTokenManager) owner.getTokenManager();
            key = registerAlias == null ? keys.getSettingKeyForAlias(settingAlias) : keys.getSettingKeyForAlias(registerAlias, settingAlias);
        }
        if (key != null && hasDefault) {
            owner.getTokenManager().overrideDefault(key, nullableDefault);
        }
        return key;
    }

    public void setNullableDefault(String value) {
        nullableDefault = value;
        hasDefault = true;
    }

    public String getDefaultValue() {
        if (hasDefault) {
            return nullableDefault;
        }
        return key == null ? null : key.getDefaultValue();
    }

    public SettingKey getKey() {
        return key;
    }

    public IModuleController getController() {
        return controller;
    }

    protected ITokenStore getTokenStore() {
        return TokenStore.getInstance();
    }

    public String getValue() {
        return key == null ? null : getTokenStore().getValue(key);
    }

    public Map<ITokenKey, String> getKeyValueMap(String value) {
        Map<ITokenKey, String> map = new HashMap<>();
        if (key != null) {
            map.put(key, value);
        }
        return map;
    }
}
