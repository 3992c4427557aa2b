// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.tokenStore.TokenStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The custom keys of a controller. Every key goes into the project's token store as it is made;
 * its default is written when the controller loads, or at once if the controller has loaded.
 */
public class CustomTokenManager implements ITokenManager {

    protected final IModuleController controller;
    protected final ITokenStore tokenStore;
    private final Map<String, CustomKey> customKeys = new LinkedHashMap<>();
    private boolean live;

    public CustomTokenManager(IModuleController controller) {
        this.controller = controller;
        this.tokenStore = TokenStore.getInstance();
    }

    /** The controller whose keys these are. */
    public IModuleController getOwner() {
        return controller;
    }

    /** After the controller has loaded, new keys get their default at once. */
    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isLive() {
        return live;
    }

    @Override
    public CustomKey addCustomKey(String name) {
        return addCustomKey(name, null);
    }

    @Override
    public CustomKey addCustomKey(String name, String defaultValue) {
        CustomKey key = customKeys.get(name);
        if (key == null) {
            key = new CustomKey(name, controller);
            customKeys.put(name, key);
            tokenStore.add(key);
        }
        key.setDefaultValue(defaultValue);
        if (live && defaultValue != null && !tokenStore.hasValue(key)) {
            tokenStore.setValue(key, defaultValue);
        }
        return key;
    }

    /** A key with the options "enabled" and "disabled", enabled by default. */
    public CustomKey addEnabledEnableKey(String name) {
        CustomKey key = addCustomKey(name, "enabled");
        addCustomOptionKey(name, "enabled");
        addCustomOptionKey(name, "disabled");
        return key;
    }

    public void removeCustomKey(String name) {
        CustomKey key = customKeys.remove(name);
        if (key != null) {
            tokenStore.remove(key);
        }
    }

    @Override
    public CustomKey getCustomKeyForName(String name) {
        return customKeys.get(name);
    }

    @Override
    public boolean hasCustomKeyForName(String name) {
        return customKeys.containsKey(name);
    }

    public Map<String, CustomKey> getCustomKeyMap() {
        return customKeys;
    }

    /** Adds an option to a custom key (made if missing); returns the option's key. */
    public ITokenKey addCustomOptionKey(String name, String option) {
        CustomKey key = customKeys.containsKey(name) ? customKeys.get(name) : addCustomKey(name);
        for (ITokenKey existing : key.getOptions()) {
            if (existing.getName().equals(option)) {
                return existing;
            }
        }
        CustomKey optionKey = new CustomKey(option, controller);
        key.getOptions().add(optionKey);
        return optionKey;
    }

    /** Adds several options to a custom key (made if missing); returns the last option's key. */
    public ITokenKey addCustomOptionKey(String name, String[] options) {
        ITokenKey last = customKeys.containsKey(name) ? customKeys.get(name) : addCustomKey(name);
        for (String option : options) {
            last = addCustomOptionKey(name, option);
        }
        return last;
    }

    /** Adds an option to a custom key and makes it the key's default. */
    public ITokenKey addCustomDefaultOptionKey(String name, String option) {
        ITokenKey optionKey = addCustomOptionKey(name, option);
        CustomKey key = customKeys.get(name);
        key.setDefaultValue(option);
        if (live && option != null && !tokenStore.hasValue(key)) {
            tokenStore.setValue(key, option);
        }
        return optionKey;
    }

    /** The key of a custom key's default option, or null. */
    public ITokenKey getCustomDefaultOptionKeyForName(String name) {
        CustomKey key = customKeys.get(name);
        if (key == null || key.getDefaultValue() == null) {
            return null;
        }
        for (ITokenKey option : key.getOptions()) {
            if (option.getName().equals(key.getDefaultValue())) {
                return option;
            }
        }
        return new CustomKey(key.getDefaultValue(), controller);
    }

    /** Custom key name to its options (option name to option key). */
    public Map<String, Map<String, ITokenKey>> getCustomOptionKeyMap() {
        Map<String, Map<String, ITokenKey>> map = new LinkedHashMap<>();
        for (CustomKey key : customKeys.values()) {
            Map<String, ITokenKey> options = new LinkedHashMap<>();
            for (ITokenKey option : key.getOptions()) {
                options.put(option.getName(), option);
            }
            map.put(key.getName(), options);
        }
        return map;
    }

    public String getValueForCustomKeyByName(String name) {
        CustomKey key = customKeys.get(name);
        return key == null ? null : tokenStore.getValue(key);
    }

    public String getValueForCustomKeyByKey(CustomKey key) {
        return key == null ? null : tokenStore.getValue(key);
    }

    /** The default a key is given when its controller loads. */
    public String getDefault(ITokenKey key) {
        if (key instanceof CustomKey) {
            return ((CustomKey) key).getDefaultValue();
        }
        if (key instanceof SettingKey) {
            return ((SettingKey<?>) key).getDefaultValue();
        }
        return null;
    }

    /** Gives a key another default; the store takes it too if the controller has loaded. */
    public boolean overrideDefault(ITokenKey key, String value) {
        if (key instanceof CustomKey) {
            ((CustomKey) key).setDefaultValue(value);
        } else if (key instanceof SettingKey) {
            ((SettingKey<?>) key).setDefaultValue(value);
        } else {
            return false;
        }
        if (live) {
            tokenStore.setValue(key, value);
        }
        return true;
    }

    /** Overrides the defaults of these keys; returns those that are not keys of this manager. */
    public Set<ITokenKey> overrideDefaults(Map<? extends ITokenKey, String> defaults) {
        Set<ITokenKey> missing = new HashSet<>();
        Map<ITokenKey, String> values = new LinkedHashMap<>();
        for (Map.Entry<? extends ITokenKey, String> e : defaults.entrySet()) {
            ITokenKey key = e.getKey();
            if (key == null || !getKeySet().contains(key)) {
                missing.add(key);
                continue;
            }
            boolean wasLive = live;
            live = false;
            overrideDefault(key, e.getValue());
            live = wasLive;
            values.put(key, e.getValue());
        }
        if (live && !values.isEmpty()) {
            tokenStore.setValues(values);
        }
        return missing;
    }

    /** The key gets no default when its controller loads. */
    public void ignoreDefault(ITokenKey key) {
        if (key instanceof CustomKey) {
            ((CustomKey) key).setIgnoreDefault(true);
        } else if (key instanceof SettingKey) {
            ((SettingKey<?>) key).setIgnoreDefault(true);
        }
    }

    public void ignoreDefaults(Collection<? extends ITokenKey> keys) {
        for (ITokenKey key : keys) {
            ignoreDefault(key);
        }
    }

    @Override
    public Set<ITokenKey> getKeySet() {
        return new LinkedHashSet<>(customKeys.values());
    }

    @Override
    public Collection<ITokenKey> getAllKeys() {
        return new ArrayList<>(getKeySet());
    }

    /** Every key with its default, in the order the keys were made. */
    public Map<ITokenKey, String> getDefaults() {
        Map<ITokenKey, String> defaults = new LinkedHashMap<>();
        for (ITokenKey key : getKeySet()) {
            defaults.put(key, getDefault(key));
        }
        return defaults;
    }

    /** Called by the store after a key of this manager took a new value. */
    public void onValueSet(ITokenKey key) {
    }

    /** Takes every key of this manager out of the store. */
    public void removeAll() {
        List<ITokenKey> keys = new ArrayList<>(getKeySet());
        for (ITokenKey key : keys) {
            tokenStore.remove(key);
        }
    }
}
