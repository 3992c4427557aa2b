/*
 * Builds the module's settings view from an FXML layout. When bound to a module, it connects a
 * selection box to the controller's I2C module subscriber so the user can pick the publisher.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;

/**
 * HD44780 Viewer
 */
public class HD44780Viewer extends FoundationServicesBaseViewer implements Initializable {

    /**
     * Resolved once, relative to this class, when the class is loaded.
     */
    private static final URL fxmlResourceURL = HD44780Viewer.class.getResource("HD44780Viewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call creates a new loader from the same layout URL, using the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        // The cast requires the bound controller to be an HD44780Controller.
        ModuleSubscriber moduleSubscriber = ((HD44780Controller) controller).getI2cSimpleModuleSubscriber();
        bindSelectionBox("Select I2C Module", moduleSubscriber);
    }
}
