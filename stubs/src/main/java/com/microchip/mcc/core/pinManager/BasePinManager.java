// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.pinManager.paneView.PinManagerPaneViewer;

/**
 * The module of the device's Pin Manager: it takes the manager description named or grouped
 * "Pin Manager". A subclass may name its own controller and viewer in init.
 */
public class BasePinManager extends ManagerModule {

    public BasePinManager() {
        group = "Pin Manager";
        controllerClass = BasePinManagerController.class;
        viewerClass = PinManagerPaneViewer.class;
    }
}
