// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.systemManager;

import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;

/**
 * The host's own System Module, for a device whose "System Module" description no library module
 * takes: its keys are the registers of that description (shared with the modules under it, such
 * as the INTERNAL OSCILLATOR, which load with it).
 */
public class BaseSystemModule extends ManagerModule {

    public BaseSystemModule() {
        group = "System Module";
        controllerClass = Controller.class;
    }

    public static class Controller extends ASystemManagerController {
    }
}
