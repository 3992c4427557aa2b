// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleController;

import com.microchip.mcc.core.tokenManager.CustomTokenManager;

/** Controller of a software (library) module: custom keys only. */
public class BaseSoftwareController extends AModuleController {

    protected CustomTokenManager tokenKeys;
    public String moduleName;
    public String instance = "";
    protected final java.util.List<Object> intermoduleComms = new java.util.ArrayList<>();

    @Override
    protected void tokenManagerCreated(CustomTokenManager manager) {
        tokenKeys = manager;
        moduleName = getModule().getName();
    }

    @Override
    public CustomTokenManager getTokenManager() {
        return super.getTokenManager();
    }
}
