// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleController;

import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.util.ArrayList;
import java.util.List;

/** Controller of a module made from a description of the device: its keys come from the registers there. */
public abstract class BasePeripheralController extends AModuleController {

    protected PeripheralTokenManager tokenKeys;
    /** Name of the module, such as "TMR1". */
    public String moduleName;
    /** Instance number of the module ("1" for TMR1), "" when its name ends in no digit. */
    public String instance = "";
    /** Links to other modules (clock sources, module sources) that this controller keeps. */
    protected final List<Object> intermoduleComms = new ArrayList<>();

    /** The description this controller's keys come from. */
    protected IModuleDescription getDescription() {
        return getModule() == null ? null : getModule().getModuleDescription();
    }

    @Override
    protected CustomTokenManager createTokenManager() {
        return new PeripheralTokenManager(this, getDescription());
    }

    @Override
    protected void tokenManagerCreated(CustomTokenManager manager) {
        tokenKeys = (PeripheralTokenManager) manager;
        moduleName = getModule().getName();
        instance = moduleName.replaceAll("^.*?(\\d*)$", "$1");
        shareKeysWithManager();
    }

    /**
     * A manager and each module under it share keys: each looks up the other's (the manager's
     * config bits, the module's registers), whichever of them makes its keys first.
     */
    private void shareKeysWithManager() {
        for (IModule other : ServiceFactory.getModuleService().getModules()) {
            if (!(isUnder(getModule(), other) || isUnder(other, getModule())) || !(other.getController() instanceof BasePeripheralController)) {
                continue;
            }
            PeripheralTokenManager otherKeys = ((BasePeripheralController) other.getController()).tokenKeys;
            if (otherKeys != null) {
                tokenKeys.addKeySet(otherKeys);
                otherKeys.addKeySet(tokenKeys);
            }
        }
    }

    private static boolean isUnder(IModule module, IModule manager) {
        return module instanceof ManagerSubmodule && manager instanceof ManagerModule
                && ((ManagerModule) manager).getModuleDescription() != null
                && ((ManagerModule) manager).getModuleDescription().getModules().contains(((ManagerSubmodule) module).getModuleDescription());
    }

    @Override
    public PeripheralTokenManager getTokenManager() {
        return (PeripheralTokenManager) super.getTokenManager();
    }

    @Override
    public APeripheralModule getModule() {
        return (APeripheralModule) super.getModule();
    }

    public String getInstance() {
        return instance;
    }
}
