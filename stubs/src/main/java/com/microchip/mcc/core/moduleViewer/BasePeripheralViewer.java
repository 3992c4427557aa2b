// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

/** Screen of a peripheral module. */
public abstract class BasePeripheralViewer extends BaseViewer {

    @Override
    public PeripheralTokenManager getTokenManager() {
        return (PeripheralTokenManager) super.getTokenManager();
    }
}
