// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

/** Told as modules of the project are loaded, unloaded and reloaded. */
public interface IModuleObserver {

    void moduleLoadRequest(ModuleObservable observable, IModule module);

    void moduleUnloadRequest(ModuleObservable observable, IModule module);

    void moduleReloadRequest(ModuleObservable observable, IModule module);

    void notifyModuleLoading(ModuleObservable observable, IModule module);

    void notifyModuleLoaded(ModuleObservable observable, IModule module);

    void notifyModuleUnloading(ModuleObservable observable, IModule module);

    void notifyModuleUnloaded(ModuleObservable observable, IModule module);

    void notifyModuleReloading(ModuleObservable observable, IModule module);

    void notifyModuleReloaded(ModuleObservable observable, IModule module);

    void notifyModuleStateChange(ModuleObservable observable, IModule module);

    default void notifyCurrentModule(ModuleObservable observable, IModule module) {
    }
}
