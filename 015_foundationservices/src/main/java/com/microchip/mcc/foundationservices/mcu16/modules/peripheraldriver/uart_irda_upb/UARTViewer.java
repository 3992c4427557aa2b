/*
 * Defines the UART configuration screen, loaded from UARTView.fxml, whose controls are tied by
 * annotations to custom tokens or register settings. initialiseView attaches input validators. The
 * change handlers react to token updates: they keep the current value in the baud-rate choice
 * list, disable parity for 9 data bits, and enable the software buffer size fields only while
 * interrupts are enabled.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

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

    @MCCHelpMap(helpTopicMapId = "mcu16_UART_controls_txrxbuffer")
    @MCCCustomToken("SWTXBufferSize")
    @FXML
    public TextField swTXBufferSize;

    @MCCCustomToken("SWRXBufferSize")
    @FXML
    public TextField swRXbufferSize;

    @MCCSettingToken(registerAlias = "UMODE", settingAlias = "UARTEN")
    @FXML
    public CheckBox enableUART;

    @MCCCustomToken("AllInterrupts")
    @FXML
    public CheckBox enableAllinterrupts;
    
    @MCCSettingToken(registerAlias = "UMODE", settingAlias = "STSEL")
    @FXML
    public ComboBox<String> stopBits;
    
    @MCCSettingToken(registerAlias = "UMODE", settingAlias = "CLKSEL")
    @FXML
    public ComboBox<String> Uartclock;
    
    @MCCCustomToken("BaudRateError")
    @FXML
    public Label baudError;

    @MCCCustomToken("RedirectPrintf")
    @FXML
    public CheckBox enablePrintfRedirect;

    @FXML
    public TitledPane softwareSettings;

    /**
     * Resolved once for the class; createViewer builds a new FXMLLoader from it for each viewer.
     */
    private static final URL FXML_RESOURCE_URL = UARTViewer.class.getResource("UARTView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_RESOURCE_URL), cl);
    }

    @Override
    protected void initialiseView() {
        // Buffer sizes are checked as hex text, the baud error label as a float percentage and the
        // baud rate as a float.
        setValidator(swTXBufferSize, new HexValidator());
        setValidator(swRXbufferSize, new HexValidator());
        setValidator(baudError, new FloatPercentageValidator());
        setValidator(baudRate, new FloatValidator());
    }

    /**
     * When the token holds a baud rate missing from the list, the handler appends it and selects
     * it. With items 9600 and 19200 and a token value of 14400, the list becomes 9600, 19200,
     * 14400 with 14400 selected.
     */
    @MCCOnChangeFunction(custom = "BaudRate")
    public void onBaudRate(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        // Returning early for a listed value keeps an entry from being duplicated each time the
        // token changes.
        if (baudRate.getItems().contains(value)) {
            return;
        }
        // The items are copied into a new list, and safeSetItems then replaces the whole list
        // instead of adding in place.
        ArrayList<String> options = new ArrayList<>();
        baudRate.getItems().forEach(s -> options.add(s));
        options.add(value);
        safeSetItems(baudRate, options);
        baudRate.setValue(value);
    }
    
    @MCCOnChangeFunction(custom = "DataBits")
    public void onDataBits(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        // With the constant first, a null token value leaves parity enabled instead of throwing.
        if("9".equals(value)) {
            parity.setDisable(true);
        } else {
            parity.setDisable(false);
        }
    }
    
    @MCCOnChangeFunction(custom = "AllInterrupts")
    public void onInterrupts(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        // Any value other than exactly "enabled", case included, disables both buffer size fields.
        if(value.equals("enabled")) {
            swTXBufferSize.setDisable(false);
            swRXbufferSize.setDisable(false);
        } else {
            swTXBufferSize.setDisable(true);
            swRXbufferSize.setDisable(true);
        }
    }
}
