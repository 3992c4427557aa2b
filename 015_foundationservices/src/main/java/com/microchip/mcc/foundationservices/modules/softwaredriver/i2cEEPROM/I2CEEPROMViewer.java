/*
 * Loads the I2C EEPROM module's JavaFX view from an FXML file stored beside this class and, when
 * bound to a module, attaches a selection box labelled "Select I2C Module" to the controller's
 * MSSP module subscriber.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class I2CEEPROMViewer extends FoundationServicesBaseViewer {

    private static final URL fxmlResourceURL = I2CEEPROMViewer.class.getResource("I2CEEPROMViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call builds a fresh FXMLLoader from the shared resource URL.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void bind(IModule module) {
        // The base binding runs first. The cast on the next line throws ClassCastException if this
        // viewer is paired with anything other than an I2CEEPROMController.
        super.bind(module);
        ModuleSubscriber moduleSubscriber = ((I2CEEPROMController)controller).getMsspModuleSubscriber();
        bindSelectionBox("Select I2C Module", moduleSubscriber);
    }
}
