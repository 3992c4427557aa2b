// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Brings the values of a project saved by an older version into a controller's current keys.
 * The controller calls {@link #reload()} when it reloads a project: {@link #addMissingKeys()}
 * puts the keys the old version had (missing or renamed ones) into the store, so the project's
 * values can land in them. It calls {@link #reloaded()} once the values are in: a renamed key's
 * value goes to its current key, every other legacy key with a value is handed to its port
 * method, and {@link #portAll(Set)} gets all legacy keys that had a value.
 */
public abstract class ABackwardCompatibility {

    protected final AModuleController controller;
    private final List<ITokenKey> legacyKeys = new ArrayList<>();
    private final Map<ITokenKey, ITokenKey> renames = new LinkedHashMap<>();

    protected ABackwardCompatibility(AModuleController controller) {
        this.controller = controller;
    }

    protected abstract void addMissingKeys();

    protected abstract void portCustom(CustomKey legacyKey, String value);

    protected abstract void portAll(Set<ITokenKey> legacyKeys);

    public void reload() {
        for (ITokenKey key : legacyKeys) {
            store().remove(key);
        }
        legacyKeys.clear();
        renames.clear();
        addMissingKeys();
    }

    public void reloaded() {
        ITokenStore store = store();
        Set<ITokenKey> found = new LinkedHashSet<>();
        for (ITokenKey key : legacyKeys) {
            if (!store.hasValue(key)) {
                continue;
            }
            found.add(key);
            String value = store.getValue(key);
            ITokenKey current = renames.get(key);
            if (current != null) {
                store.setValue(current, value);
            } else {
                port(key, value);
            }
        }
        portAll(found);
    }

    /** Hands a legacy key with a value to the port method of its kind. */
    protected void port(ITokenKey legacyKey, String value) {
        if (legacyKey instanceof CustomKey) {
            portCustom((CustomKey) legacyKey, value);
        }
    }

    /** A custom key the old version had and this one lacks. */
    protected void addMissingCustom(String name) {
        addLegacyKey(new CustomKey(name, controller));
    }

    /** The old version kept this custom key's value under another name. */
    protected void addCustomRename(CustomKey key, String legacyName) {
        addRename(new CustomKey(legacyName, controller), key);
    }

    protected <K extends ITokenKey> K addLegacyKey(K key) {
        store().add(key);
        legacyKeys.add(key);
        return key;
    }

    protected void addRename(ITokenKey legacyKey, ITokenKey currentKey) {
        if (currentKey != null) {
            renames.put(addLegacyKey(legacyKey), currentKey);
        }
    }

    private ITokenStore store() {
        return controller.tokenStore;
    }
}
