/*
 * Drives the SPI configuration view loaded from SPIView.fxml. It holds a label for the calculated
 * SPI clock and a text field for the target frequency, and both are tied to tokens through
 * MCCCustomToken. createViewer hands a loader built on the FXML URL to the base viewer factory.
 * initialiseView then attaches a float validator to the frequency field.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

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

/**
 * Process the fxml inputs for SPI.
 *
 */
public class SPIViewer extends BasePeripheralViewer implements Initializable {

    /**
     * Calculated SPI Clock frequency in the current configuration.
     */
    @MCCCustomToken("CalcSpiClockFrequency")
    @FXML
    public Label calcSpiClockFrequency;

    /**
     * Target SPI frequency for this configuration.
     */
    @MCCCustomToken("SpiClockFrequency")
    @FXML
    public TextField spiClockFrequency;

    /**
     * Resolved once per class load, relative to this class's package; getResource yields null if
     * the file is absent.
     */
    private static final URL fxmlResourceURL = SPIViewer.class.getResource("SPIView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

        return BaseViewer.createViewer(
                new FXMLLoader(
                        fxmlResourceURL), cl);
    }

    protected void initialiseView() {
        // Restricts the target frequency input to values FloatValidator accepts.
        setValidator(spiClockFrequency, new FloatValidator());
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }
}
