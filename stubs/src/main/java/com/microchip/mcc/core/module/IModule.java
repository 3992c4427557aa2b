// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

/** A module of a library that the host offers, loads into a project and generates. */
public interface IModule {

    String getName();

    String getDisplayName();

    String getGroup();

    String getCategory();

    String getDefaultCategory();

    boolean supports(DeviceDescription device);

    int getSupportLevel();

    IModuleController getController();

    IModuleViewer getViewer();

    boolean isVisible();

    void setVisible(boolean visible);

    void setMustGenerateCode(boolean mustGenerateCode);

    boolean mustGenerateCode();

    void setOwner(IModule owner);

    void unsetOwner(IModule owner);

    boolean isAutoCreated();

    void setShortDisplayName(String name);
}
