// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenStore;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.project.IProject;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The project's token store: a map of key to value. Setting a value runs the owning controller's
 * {@code @MCCOnSetFunction} handlers at once (they may set more values, which join the same
 * transaction); when the outermost set returns, the {@code @MCCOnChangeFunction} handlers of the
 * modules that hear a key and every bound viewer, then the registered observers, hear of every key
 * that changed, and then every loaded module checks its alerts again.
 */
public class TokenStore implements ITokenStore {

    private final Map<ITokenKey, String> values = new LinkedHashMap<>();
    private final List<ITokenObserver<ITokenKey>> observers = new ArrayList<>();
    private final Map<ITokenKey, String> statuses = new LinkedHashMap<>();
    private Set<ITokenKey> transaction = new LinkedHashSet<>();
    private int depth;
    private ITokenKey current;
    private String previous;

    /** The store of the open project. */
    public static ITokenStore getInstance() {
        return ServiceFactory.getProjectService().getProject().getTokenStore();
    }

    @Override
    public boolean hasKey(ITokenKey key) {
        return key != null && values.containsKey(key);
    }

    @Override
    public boolean hasValue(ITokenKey key) {
        return key != null && values.get(key) != null;
    }

    @Override
    public String getValue(ITokenKey key) {
        return key == null ? null : values.get(key);
    }

    @Override
    public boolean setValue(ITokenKey key, String value) {
        Map<ITokenKey, String> one = new LinkedHashMap<>();
        one.put(key, value);
        return setValues(one);
    }

    @Override
    public boolean setValues(Map<? extends ITokenKey, String> newValues) {
        depth++;
        try {
            // The values of one call are all in place before the first on-set handler runs.
            Map<ITokenKey, String> before = new LinkedHashMap<>();
            for (Map.Entry<? extends ITokenKey, String> e : new ArrayList<>(newValues.entrySet())) {
                ITokenKey key = e.getKey();
                if (key == null || !values.containsKey(key) || Objects.equals(values.get(key), e.getValue())) {
                    continue;
                }
                before.put(key, values.get(key));
                values.put(key, e.getValue());
                transaction.add(key);
            }
            for (Map.Entry<ITokenKey, String> e : before.entrySet()) {
                ITokenKey key = e.getKey();
                ITokenKey outerKey = current;
                String outerPrevious = previous;
                current = key;
                previous = e.getValue();
                try {
                    IModuleController owner = key.getController();
                    if (owner instanceof AModuleController) {
                        ((AModuleController) owner).keySet(key);
                        if (owner.getTokenManager() instanceof PeripheralTokenManager) {
                            for (PeripheralTokenManager sharer : ((PeripheralTokenManager) owner.getTokenManager()).getSharers()) {
                                if (sharer.getOwner() instanceof AModuleController && ((AModuleController) sharer.getOwner()).isLoaded()) {
                                    ((AModuleController) sharer.getOwner()).keySet(key);
                                }
                            }
                        }
                    }
                } finally {
                    current = outerKey;
                    previous = outerPrevious;
                }
            }
        } finally {
            depth--;
        }
        if (depth == 0 && !transaction.isEmpty()) {
            finish();
        }
        return true;
    }

    private void finish() {
        while (!transaction.isEmpty()) {
            Set<ITokenKey> done = transaction;
            transaction = new LinkedHashSet<>();
            depth++;
            try {
                Set<AModuleController> hearers = new LinkedHashSet<>();
                for (ITokenKey key : done) {
                    if (key.getController() instanceof AModuleController) {
                        hearers.add((AModuleController) key.getController());
                    }
                }
                hearers.addAll(loadedControllers());
                Set<ITokenKey> view = Collections.unmodifiableSet(done);
                for (AModuleController hearer : hearers) {
                    hearer.keysChanged(view);
                }
                for (ITokenObserver<ITokenKey> observer : new ArrayList<>(observers)) {
                    observer.onSetValues(this, view);
                }
                for (ITokenObserver<ITokenKey> observer : new ArrayList<>(observers)) {
                    observer.onChanged(this, view);
                }
                for (ITokenObserver<ITokenKey> observer : new ArrayList<>(observers)) {
                    observer.onFinalize(this, view);
                }
                // Once the observers (which copy keys into models) have run, every module checks
                // its alerts again: a module's alerts may rest on another module's keys.
                for (AModuleController hearer : hearers) {
                    if (hearer.getStatus() != AModuleController.Status.UNLOADED) {
                        hearer.runValidation(view);
                    }
                }
            } finally {
                depth--;
            }
        }
    }

    /** The controllers of the loaded modules of the project whose store this is. */
    private List<AModuleController> loadedControllers() {
        List<AModuleController> loaded = new ArrayList<>();
        IProject project = ServiceFactory.getProjectService().getProject();
        if (project != null && project.getTokenStore() == this) {
            for (IModule module : project.getModuleService().getLoadedModules()) {
                if (module.getController() instanceof AModuleController) {
                    loaded.add((AModuleController) module.getController());
                }
            }
        }
        return loaded;
    }

    @Override
    public boolean rejectValue() {
        if (current != null) {
            values.put(current, previous);
            IModuleController owner = current.getController();
            if (owner instanceof AModuleController) {
                ((AModuleController) owner).getTokenManager().onValueSet(current);
            }
        }
        return false;
    }

    @Override
    public void clearUndo() {
    }

    @Override
    public void setStatus(ITokenKey key, String status) {
        if (status == null) {
            statuses.remove(key);
        } else {
            statuses.put(key, status);
        }
    }

    @Override
    public String getStatus(ITokenKey key) {
        return statuses.get(key);
    }

    /** Every key's status message. */
    public Map<ITokenKey, String> getStatuses() {
        return Collections.unmodifiableMap(statuses);
    }

    @Override
    public void refresh(ITokenKey key) {
        refresh(Collections.singleton(key));
    }

    @Override
    public void refresh(java.util.Collection<? extends ITokenKey> keys) {
        depth++;
        try {
            for (ITokenKey key : keys) {
                if (key != null && values.containsKey(key)) {
                    transaction.add(key);
                    if (key.getController() instanceof AModuleController) {
                        ((AModuleController) key.getController()).keySet(key);
                    }
                }
            }
        } finally {
            depth--;
        }
        if (depth == 0 && !transaction.isEmpty()) {
            finish();
        }
    }

    @Override
    public void add(ITokenKey key) {
        if (key != null && !values.containsKey(key)) {
            values.put(key, null);
        }
    }

    @Override
    public void remove(ITokenKey key) {
        values.remove(key);
    }

    @Override
    public void putQuietly(ITokenKey key, String value) {
        if (key != null && values.containsKey(key)) {
            values.put(key, value);
        }
    }

    @Override
    public Map<ITokenKey, String> getItems() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public Set<ITokenKey> getUninitializedItems() {
        Set<ITokenKey> unset = new LinkedHashSet<>();
        for (Map.Entry<ITokenKey, String> e : values.entrySet()) {
            if (e.getValue() == null) {
                unset.add(e.getKey());
            }
        }
        return unset;
    }

    @Override
    public void registerObserver(ITokenObserver<ITokenKey> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deregisterObserver(ITokenObserver<ITokenKey> observer) {
        observers.remove(observer);
    }
}
