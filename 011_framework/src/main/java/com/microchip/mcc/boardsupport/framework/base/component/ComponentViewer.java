/*
 * A viewer for component modules that is built from an FXML file. createViewer loads
 * ComponentView.fxml, found next to this class, with the given class loader. getModule and
 * getController narrow the base viewer's module and controller to the component interfaces,
 * asserting that they have those types.
 */
package com.microchip.mcc.boardsupport.framework.base.component;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class ComponentViewer extends BaseViewer {

    /**
     * Location of the FXML view.
     */
    public static final URL FXML_URL = ComponentViewer.class.getResource("ComponentView.fxml");


    /**
     * Creates the viewer
     * @param module
     * @param cl
     * @return 
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The cast succeeds only if loading this FXML produces a ComponentViewer.
        return (ComponentViewer) BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    public IComponentModule getModule() {
        assert (super.getModule() instanceof IComponentModule);
        return (IComponentModule) super.getModule();
    }
    
    public void displayValue(ITokenKey key) {
        // Passes the key straight to the base viewer's setDisplay.
        setDisplay(key);
    }

    public IComponentController getController() {
        assert (super.controller instanceof IComponentController);
        return (IComponentController)super.controller;
    }
}
