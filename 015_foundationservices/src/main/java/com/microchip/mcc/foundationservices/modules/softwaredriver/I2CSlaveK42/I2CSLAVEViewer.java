/*
 * JavaFX view for the I2C slave module. FXML loaded from I2CSLAVEViewer.fxml injects the three
 * controls, and MCCCustomToken ties each one to the controller's custom key of the same name.
 * initialiseView adds hex validators to the address and mask fields. bind adds the I2C selection
 * box, backed by the controller's ModuleSubscriber, and forwards combo box changes to the
 * controller's handle_modeChange.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/**
 * <b><code>I2CSLAVEViewer</code></b>
 */
public class I2CSLAVEViewer extends FoundationServicesBaseViewer implements Initializable {

    /**
     * These token names must match the keys created in the controller's createCustomKeys.
     */
    @MCCCustomToken("eepromMode")
    @FXML
    public ComboBox<String> eepromMode;
    @MCCCustomToken("deviceAddress")
    @FXML
    public TextField deviceAddress;
    @MCCCustomToken("addressMask")
    @FXML
    public TextField addressMask;
    /**
     * The FXML file is resolved relative to this class's package.
     */
    private static final URL fxmlResourceURL = I2CSLAVEViewer.class.getResource("I2CSLAVEViewer.fxml");

    /**
     * Create viewer object and return.
     *
     * @param module module associated with this viewer
     * @param cl class loader used to create the viewer
     * @return viewer object
     *
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The module argument is not used here. The view is built only from the FXML loader and
        // the class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    protected void initialiseView() {
        // Each field gets its own validator instance, both set to hex units.
        HexValidator addrValidator = new HexValidator();
        addrValidator.setUnits(HexValidator.Units.HEX);
        setValidator(deviceAddress, addrValidator);

        HexValidator maskValidator = new HexValidator();
        maskValidator.setUnits(HexValidator.Units.HEX);
        setValidator(addressMask, maskValidator);
    }

    /**
     * Bind view components to properties.
     *
     * @param module module associated with this viewer
     */
    @Override
    public void bind(IModule module) {
        super.bind(module);
        // The cast relies on the controller being an I2CSLAVEController, the controllerClass that
        // the module sets.
        ModuleSubscriber moduleSubscriber = ((I2CSLAVEController) controller).getMsspModuleSubscriber();

        viewerLoadable(true);
        // Choosing an entry in this box changes the subscriber's selected publisher, which is what
        // triggers the controller's PublisherObserver.
        bindSelectionBox("i2cPane", "Select I2C", moduleSubscriber);
        
        
                // Mode Selection
        eepromMode.valueProperty().addListener(
                new ChangeListener<String>() {
                    // Each new combo value goes straight to handle_modeChange(String), which
                    // stores it in eepromMode for the generator to read.
                    @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                        ((I2CSLAVEController) controller).handle_modeChange(newValue);
                    }
                }
        
        );        
    }

    
    /**
     * Need to do custom handling for Comboboxes 
     * @param event the combo box action
     */
    @FXML
    public void setMode(ActionEvent event) {
        ((I2CSLAVEController) controller).handle_modeChange();
    }
}
