/*
 * Supplies the JavaFX view for the SPI module. createViewer builds each viewer from SPIView.fxml
 * beside this class, and initialiseView attaches a FloatValidator to the clock frequency text
 * field. The two @FXML fields are injected from that file and tagged with custom tokens.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.FloatValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class SPIViewer extends BasePeripheralViewer implements Initializable {

    @MCCCustomToken("CalcSpiClockFrequency")
    @FXML
    public Label calcSpiClockFrequency;
    @MCCCustomToken("SpiClockFrequency")
    @FXML
    public TextField spiClockFrequency;


    /**
     * Resolved once for the class, so every viewer built by createViewer loads the same FXML.
     */
    private final static URL fxmlResourceURL = SPIViewer.class.getResource("SPIView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    protected void initialiseView() {
        // Requires spiClockFrequency to be injected already, since the validator is bound to that
        // field.
        setValidator(spiClockFrequency, new FloatValidator());
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }


}
