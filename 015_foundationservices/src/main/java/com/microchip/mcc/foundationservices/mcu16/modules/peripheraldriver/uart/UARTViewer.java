/*
 * Defines the JavaFX form for the UART module, loaded from UARTView.fxml. Each annotated control
 * is bound to a custom token or a register setting. Validators restrict what the user can enter in
 * the buffer, baud and error fields. Change handlers keep the form consistent: a custom baud rate
 * is added to the drop-down, 9 data bits disables parity, and the software buffer sizes are
 * editable only while interrupts are enabled.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatPercentageValidator;
import com.microchip.mcc.core.util.FloatValidator;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;
import java.util.ArrayList;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;

@ViewerSource("UARTView.fxml")
public class UARTViewer extends BasePeripheralViewer {

    @MCCCustomToken("DataBits")
    @FXML
    public ComboBox<String> dataBits;
    @MCCCustomToken("Parity")
    @FXML
    public ComboBox<String> parity;
    @MCCHelpMap(helpTopicMapId = "mcu16_UART_controls_baudrate")
    @MCCCustomToken("BaudRate")
    @FXML
    public ComboBox<String> baudRate;
    @MCCCustomToken("FlowControl")
    @FXML
    public ComboBox<String> flowcontrol;
    /**
     * Both buffer-size fields take hex input through the validators set in initialiseView.
     */
    @MCCHelpMap(helpTopicMapId = "mcu16_UART_controls_txrxbuffer")
    @MCCCustomToken("SWTXBufferSize")
    @FXML
    public TextField swTXBufferSize;
    @MCCCustomToken("SWRXBufferSize")
    @FXML
    public TextField swRXbufferSize;
    /**
     * Bound straight to the UARTEN bit of the UMODE register, unlike the custom-token controls.
     */
    @MCCSettingToken(registerAlias = "UMODE", settingAlias = "UARTEN")
    @FXML
    public CheckBox enableUART;
    @MCCCustomToken("AllInterrupts")
    @FXML
    public CheckBox enableAllinterrupts;
    @MCCSettingToken(registerAlias = "UMODE", settingAlias = "STSEL")
    @FXML
    public ComboBox<String> stopBits;
    /**
     * Shows the computed baud error as a percentage; the value comes from the BaudRateError custom
     * key.
     */
    @MCCCustomToken("BaudRateError")
    @FXML
    public Label baudError;
    @MCCCustomToken("RedirectPrintf")
    @FXML
    public CheckBox enablePrintfRedirect;
    @FXML
    public TitledPane softwareSettings;
    private static final URL FXML_RESOURCE_URL = UARTViewer.class.getResource("UARTView.fxml");

    /**
     * Builds the viewer from the FXML file resolved relative to this class, using the given class
     * loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_RESOURCE_URL), cl);
    }

    protected void initialiseView() {
        setValidator(swTXBufferSize, new HexValidator());
        setValidator(swRXbufferSize, new HexValidator());
        // The baud field accepts any float, so a rate outside the preset options can be typed in;
        // onBaudRate then keeps it selectable.
        setValidator(baudError, new FloatPercentageValidator());
        setValidator(baudRate, new FloatValidator());
    }

    @MCCOnChangeFunction(custom = "BaudRate")
    public void onBaudRate(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        if (baudRate.getItems().contains(value)) {
            return;
        }
        ArrayList<String> options = new ArrayList<>();

        for (String s : baudRate.getItems()) {
            options.add(s);
        }

        options.add(value);
        safeSetItems(baudRate, options);

        baudRate.setValue(value);

    }

    @MCCOnChangeFunction(custom = "DataBits")
    public void onDataBits(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        if ("9".equals(value)) {
            parity.setDisable(true);
        } else {
            parity.setDisable(false);
        }
    }

    @MCCOnChangeFunction(custom = "AllInterrupts")
    public void onInterrupts(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        if (value.equals("enabled")) {
            swTXBufferSize.setDisable(false);
            swRXbufferSize.setDisable(false);
        } else {
            swTXBufferSize.setDisable(true);
            swRXbufferSize.setDisable(true);
        }
    }

}
