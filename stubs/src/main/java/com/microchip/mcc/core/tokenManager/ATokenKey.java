// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.moduleController.IModuleController;

/** What every key shares: its name and its owner. */
public abstract class ATokenKey<T> implements ITokenKey<T> {

    private final String name;
    private final IModuleController controller;

    protected ATokenKey(String name, IModuleController controller) {
        this.name = name;
        this.controller = controller;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IModuleController getController() {
        return controller;
    }

    @Override
    public String getModuleName() {
        return controller == null || controller.getModule() == null ? "" : controller.getModule().getName();
    }

    @Override
    public String toString() {
        return getModuleName() + "%" + name;
    }
}
