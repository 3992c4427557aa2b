/*
 * JavaFX view for the module, built from I2CSIMPLEViewer.fxml. The annotated combo box is tied to
 * the useCaseComboBoxSettings token, which selects the example use case. bind adds a "Select I2C
 * Master" box fed by the controller's module subscriber.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;

public class I2CSIMPLEViewer extends FoundationServicesBaseViewer implements Initializable {

    @MCCCustomToken("useCaseComboBoxSettings")
    @FXML
    public ComboBox useCaseComboBoxSettings;

    /**
     * Resolved relative to this class's package.
     */
    private static final URL fxmlResourceURL = I2CSIMPLEViewer.class.getResource("I2CSIMPLEViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialize(URL location, ResourceBundle resources) {

        //This function is required by the framework and should
        //not be called by custom code

    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        // The controller is read after super.bind and cast, so this viewer only works with an
        // I2CSIMPLEController.
        ModuleSubscriber moduleSubscriber = ((I2CSIMPLEController) controller).getI2cMasterModuleSubscriber();
        bindSelectionBox("Select I2C Master", moduleSubscriber);

    }
}
