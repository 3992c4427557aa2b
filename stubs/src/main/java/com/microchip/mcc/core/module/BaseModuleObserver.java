// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

/** Module observer whose calls do nothing. */
public abstract class BaseModuleObserver implements IModuleObserver {

    @Override
    public void moduleLoadRequest(ModuleObservable observable, IModule module) {
    }

    @Override
    public void moduleUnloadRequest(ModuleObservable observable, IModule module) {
    }

    @Override
    public void moduleReloadRequest(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleLoading(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleLoaded(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleUnloading(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleUnloaded(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleReloading(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleReloaded(ModuleObservable observable, IModule module) {
    }

    @Override
    public void notifyModuleStateChange(ModuleObservable observable, IModule module) {
    }
}
