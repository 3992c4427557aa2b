/*
 * Shows the SPI EEPROM settings in a JavaFX view loaded from an FXML file stored beside this
 * class. bind adds a "Select SPI Module" selection box tied to the controller's module subscriber,
 * so the user's choice reaches PublisherObserver.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;

public class SPIEEPROMViewer extends FoundationServicesBaseViewer implements Initializable {

    /**
     * The FXML path is resolved relative to this class's package.
     */
    private static final URL fxmlResourceURL = SPIEEPROMViewer.class.getResource("SPIEEPROMViewer.fxml");

    public static IModuleViewer createViewer(final IModule module, final ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialize(URL location, ResourceBundle resources) {
    }
    
    @Override
    public void bind(final IModule module) {
        super.bind(module);
        
        // The cast requires this viewer's controller to be a SPIEEPROMController; any other
        // controller type throws ClassCastException here.
        ModuleSubscriber moduleSubscriber = ((SPIEEPROMController) controller).getMsspModuleSubscriber();
        bindSelectionBox("Select SPI Module", moduleSubscriber);
    } 
    
}
