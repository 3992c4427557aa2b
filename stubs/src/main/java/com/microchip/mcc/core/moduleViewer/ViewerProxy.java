// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.util.Optional;

/** Stands for a module's screen until it is shown; its factory makes the screen. */
public interface ViewerProxy {

    /** Makes the screen a proxy stands for. */
    interface IViewerFactory {
        Optional<IModuleViewer> createViewer();
    }

    void setTitle(String title);

    void setDefaultLocation(IWindowComponent.WindowLocation location);

    String getTitle();

    Optional<IModuleViewer> createViewer();
}
