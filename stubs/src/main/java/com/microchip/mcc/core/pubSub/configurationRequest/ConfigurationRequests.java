// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.configurationRequest;

import com.microchip.mcc.core.moduleController.IModuleController;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the request of each controller and reports every change of one. */
public abstract class ConfigurationRequests<T> implements IConfigurationRequests<T> {

    private final Class<T> type;
    private final Map<IModuleController, T> requests = new LinkedHashMap<>();

    public ConfigurationRequests(Class<T> type) {
        this.type = type;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public void add(IModuleController controller, T request) {
        T old = requests.put(controller, request);
        onRequestChange(controller, old, request);
    }

    @Override
    public void remove(IModuleController controller) {
        if (requests.containsKey(controller)) {
            onRequestChange(controller, requests.remove(controller), null);
        }
    }

    /** A copy of the current requests. */
    public Map<IModuleController, T> getRequests() {
        return new LinkedHashMap<>(requests);
    }

    void clear() {
        requests.clear();
    }

    /** The controller's request changed from the old to the new one (null: none). */
    public abstract void onRequestChange(IModuleController controller, T oldRequest, T newRequest);
}
