// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.pubSub.ISubscriptionService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** The modules the libraries offer for the project's device, and which of them are loaded. */
public interface IModuleService extends ModuleObservable {

    void addModule(IModule module);

    boolean removeModule(IModule module);

    void loadModule(IModule module);

    void unloadModule(IModule module);

    boolean isModuleLoaded(String name);

    boolean isLoadable(IModule module);

    Set<IModule> getAllModules();

    Set<IModule> getLoadedModules();

    Set<IModule> getUnloadedModules();

    <T> Collection<T> getModules(Class<T> type);

    /** Every module offered for the device. */
    Set<IModule> getModules();

    Collection<IModule> getModulesInSameLibraryAs(IModule module);

    Map<String, Set<IModule>> getModuleNameMap();

    void setCurrentModule(IModule module);

    ISubscriptionService getSubscriptionService();
}
