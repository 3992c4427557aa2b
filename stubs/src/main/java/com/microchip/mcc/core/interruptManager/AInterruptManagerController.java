// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.interruptManager;

import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;

/**
 * Controller of the project's interrupt manager: it hears of every other module loaded into the
 * project ({@link #loadInterrupts}) and unloaded ({@link #unloadInterrupts}).
 */
public abstract class AInterruptManagerController extends BasePeripheralController {

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        loadInterrupts(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        unloadInterrupts(controller);
    }

    /** A module was loaded: take in its interrupts. */
    protected void loadInterrupts(IModuleController controller) {
    }

    /** A module was reloaded: take in its interrupts again. */
    protected void reloadInterrupts(IModuleController controller) {
    }

    /** A module was unloaded: drop its interrupts. */
    protected void unloadInterrupts(IModuleController controller) {
    }

    /** Whether any interrupt of a loaded module is enabled. */
    public abstract boolean isInterruptEnabled();
}
