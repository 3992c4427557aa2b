// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.tokenStore.TokenStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a custom key (its name, options and default) before it is made; once made through
 * a controller, it reads and writes that key's value.
 */
public class BaseCustomKeyDefinition {

    private String name;
    private List<String> options;
    private String defaultValue;
    private CustomKey key;
    private IModuleController controller;

    public BaseCustomKeyDefinition() {
        this((String) null);
    }

    public BaseCustomKeyDefinition(String name) {
        this(name, new String[0]);
    }

    public BaseCustomKeyDefinition(String name, String[] options) {
        this.name = name;
        this.options = Arrays.asList(options);
        if (options.length > 0) {
            defaultValue = options[0];
        }
    }

    public String getName() {
        return name;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setDefaultOption(String value) {
        defaultValue = value;
    }

    /** As setDefaultOption; the default may be null, which leaves the key without a value. */
    public void setNullableDefault(String value) {
        defaultValue = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /** Makes the key in the token manager, with its options and default. */
    public CustomKey createKey(CustomTokenManager manager) {
        return createKey(manager, null);
    }

    public CustomKey createKey(CustomTokenManager manager, IModuleController owner) {
        if (owner != null) {
            controller = owner;
        }
        if (controller == null) {
            controller = manager.controller;
        }
        key = manager.addCustomKey(getName(), defaultValue);
        for (String option : options) {
            manager.addCustomOptionKey(getName(), option);
        }
        return key;
    }

    public CustomKey getKey() {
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

    protected boolean setValue(String value) {
        return key != null && getTokenStore().setValue(key, value);
    }

    /** True when the key has a value that is one of its options (any value if it has none). */
    public boolean hasValidValue() {
        String value = getValue();
        return value != null && (options.isEmpty() || options.contains(value));
    }

    /** The key with a value, ready for ITokenStore.setValues. */
    public Map<ITokenKey, String> getKeyValueMap(String value) {
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
