/*
 * JavaFX view for the SPI module, loaded from SPIView.fxml beside this class. It has a
 * clock-frequency text field and a label for the calculated frequency, each bound to a custom
 * token by annotation. When the view is initialised, the text field gets a float validator, and
 * the FXML initialize callback does nothing.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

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
	@MCCCustomToken("SpiClockFrequency")
	@FXML public TextField spiClockFrequency;
	@MCCCustomToken("CalcSpiClockFrequency")
	@FXML public Label calcSpiClockFrequency;

	private static final URL fxmlResourceURL = SPIViewer.class.getResource("SPIView.fxml");

	/**
	 * The module argument is not used. Each viewer gets a new loader over the shared FXML
	 * resource.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	protected void initialiseView() {
		setValidator(spiClockFrequency, new FloatValidator());
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {}
}
