/*
 * Provides the JavaFX view for the I2C master module, loaded from I2CMASTERViewer.fxml beside this
 * class. On bind, it takes the controller's ModuleSubscriber and attaches a selection box to the
 * i2cPane node. The user's choice of I2C peripheral thus flows into the subscriber the controller
 * observes.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42;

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
 * Module-Controller Interface Pattern Generated
 */
public class I2CMASTERViewer extends FoundationServicesBaseViewer implements Initializable {

    private static final URL fxmlResourceURL = I2CMASTERViewer.class.getResource("I2CMASTERViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return (BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl));
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);

        // The cast relies on the bound controller being an I2CMASTERController, which is the class
        // I2CK42MASTER registers as its controller.
        ModuleSubscriber moduleSubscriber = ((I2CMASTERController) controller).getI2cMasterModuleSubscriber();

        viewerLoadable(true);

        // The box shows the subscriber's topic publishers and writes the user's choice back to its
        // selected publisher.
        bindSelectionBox("i2cPane", "Select I2C", moduleSubscriber);

    }

}
