// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.defaultModule;

import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

/** The usual controller of a peripheral module; the pin service is at hand as pinManager. */
public class DefaultModuleController extends BasePeripheralController {

    protected APeripheralModule module;
    protected IPinService pinManager;

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
        this.module = module instanceof APeripheralModule ? (APeripheralModule) module : null;
    }

    @Override
    public APeripheralModule getModule() {
        return module;
    }

    @Override
    protected void tokenManagerCreated(CustomTokenManager manager) {
        super.tokenManagerCreated(manager);
        pinManager = ServiceFactory.getPinManagerService().orElse(null);
    }
}
