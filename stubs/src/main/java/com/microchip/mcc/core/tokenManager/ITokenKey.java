// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.moduleController.IModuleController;

/** A key of the token store, owned by the controller of one module. */
public interface ITokenKey<T> {

    String getName();

    IModuleController getController();

    /** Name of the owning controller's module. */
    String getModuleName();

    default boolean isOwnedBy(IModuleController controller) {
        return getController() == controller;
    }

    default boolean matchesKey(ITokenKey<?> other) {
        return equals(other);
    }
}
