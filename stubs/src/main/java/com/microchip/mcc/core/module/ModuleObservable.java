// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

/** What module observers register with: the module service. */
public interface ModuleObservable {

    void registerObserver(IModuleObserver observer);

    void deregisterObserver(IModuleObserver observer);
}
