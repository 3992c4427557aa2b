// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.module.IModule;

import javafx.scene.Node;

/** The screen of a module. */
public interface IModuleViewer {

    /** Ties the widgets to the module's keys and fills them. */
    void bind(IModule module);

    Node getRootNode();

    IModule getModule();
}
