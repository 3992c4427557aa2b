// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleController;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.tokenManager.ITokenManager;

import java.util.Collection;
import java.util.Map;

/** The controller of a module: its keys, their handlers and what it generates. */
public interface IModuleController {

    IModule getModule();

    ITokenManager getTokenManager();

    boolean isLoaded();

    Collection<IGeneratable> getGeneratableItems();

    /** Header file name to its order in the main include list. */
    Map<String, Integer> getIncludeFiles();

    /** Initialiser function name to its order in SYSTEM_Initialize. */
    Map<String, Integer> getInitializers();

    Object getPublishedData(String topic);

    void refresh();
}
