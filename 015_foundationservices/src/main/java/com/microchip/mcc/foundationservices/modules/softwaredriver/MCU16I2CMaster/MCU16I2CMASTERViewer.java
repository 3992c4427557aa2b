/*
 * JavaFX viewer loaded from MCU16I2CMASTERViewer.fxml that shows a "Select I2C" selection box
 * bound to the controller's peripheral module subscriber.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;

public class MCU16I2CMASTERViewer extends FoundationServicesBaseViewer implements Initializable {

    private final static URL fxmlResourceURL = MCU16I2CMASTERViewer.class.getResource("MCU16I2CMASTERViewer.fxml");

    public MCU16I2CMASTERViewer() {
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The module argument is not used; the view comes entirely from the FXML resource.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }
    
    @Override
    public void bind(IModule module) {
        super.bind(module);
        // The cast requires the bound controller to be an MCU16I2CMASTERController; a choice in
        // the box changes the same selection the controller's observer reacts to.
        ModuleSubscriber moduleSubscriber = ((MCU16I2CMASTERController)controller).getI2cMasterModuleSubscriber();
        bindSelectionBox("Select I2C", moduleSubscriber);

    }
    
}
