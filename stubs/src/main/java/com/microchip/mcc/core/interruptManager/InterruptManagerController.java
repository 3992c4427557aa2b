// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.interruptManager;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.observer.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Interrupt manager that keeps, for each loaded module that has interrupts, its interrupt keys
 * (module name to interrupt name to the setting keys by role: "enable", "flag", "priority",
 * "order"...). A subclass records a module's keys in {@link #loadInterrupts}; observers of
 * {@link #controllerObservable} hear of the map's changes.
 */
public class InterruptManagerController extends AInterruptManagerController {

    protected final Map<String, Map<String, Map<String, SettingKey>>> moduleInterruptKeyMap = new LinkedHashMap<>();
    public final Observable<Map<String, Map<String, Map<String, SettingKey>>>> controllerObservable = new Observable<>();

    /** The interrupt keys of each module. */
    public Map<String, Map<String, Map<String, SettingKey>>> getInterrupts() {
        return moduleInterruptKeyMap;
    }

    @Override
    protected void unloadInterrupts(IModuleController controller) {
        if (controller.getModule() != null && moduleInterruptKeyMap.remove(controller.getModule().getName()) != null) {
            controllerObservable.notifyChange(moduleInterruptKeyMap);
        }
    }

    @Override
    public boolean isInterruptEnabled() {
        for (Map<String, Map<String, SettingKey>> interrupts : moduleInterruptKeyMap.values()) {
            for (Map<String, SettingKey> roles : interrupts.values()) {
                SettingKey enable = roles.get("enable");
                if (enable != null && "enabled".equals(tokenStore.getValue(enable))) {
                    return true;
                }
            }
        }
        return false;
    }
}
