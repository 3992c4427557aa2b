/*
 * JavaFX viewer for the UART peripheral, loaded from UARTView.fxml, whose controls are bound by
 * annotation either to register settings in UCON0, UCON1 and UCON2 or to named custom tokens.
 * After loading, initialiseView attaches text validators to the free-text inputs. Two change
 * handlers then keep the form consistent: one enables the software buffer size boxes only while
 * interrupts are on, and the other enables or disables the receiver address, polarity and autobaud
 * controls to suit the selected UART mode.
 */
package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatValidator;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class UARTViewer extends BasePeripheralViewer {

    /**
     * Mode selector; every change to this setting runs handleReceiverAddress, which switches other
     * controls on or off.
     */
    @MCCSettingToken(registerAlias = "UCON0", settingAlias = "MODE")
    @FXML
    public ComboBox<String> selectUartModes;

    @MCCSettingToken(registerAlias = "UCON1", settingAlias = "ON")
    @FXML
    public CheckBox enableUart;

    @MCCSettingToken(registerAlias = "UCON0", settingAlias = "TXEN")
    @FXML
    public CheckBox enableUartTransmit;

    @MCCSettingToken(registerAlias = "UCON0", settingAlias = "RXEN")
    @FXML
    public CheckBox enableUartReceive;

    @MCCSettingToken(registerAlias = "UCON0", settingAlias = "ABDEN")
    @FXML
    public CheckBox enableUartAutobaud;
    
    @MCCSettingToken(registerAlias = "UCON2", settingAlias = "TXPOL")
    @FXML
    public ComboBox<String> transmitPolarity;
    /**
     * Label paired with transmitPolarity; handleReceiverAddress always disables and enables it
     * together with that combo box.
     */
    public Label lbTransmitPolarity;    
    
    @MCCSettingToken(registerAlias = "UCON2", settingAlias = "RXPOL")
    @FXML
    public ComboBox<String> receivePolarity;
    /**
     * Label paired with receivePolarity, toggled in step with it for each mode.
     */
    public Label lbReceivePolarity;

    /**
     * Its token value decides, in handle_enableInterrupts, whether the TX and RX buffer size boxes
     * can be edited.
     */
    @MCCCustomToken("eusartInterrupts")
    @FXML
    public CheckBox enableInterrupts;

    @MCCCustomToken("useStdio")
    @FXML
    public CheckBox useStdio;

    @MCCHelpMap(helpTopicMapId = "mcu8_eusart_controls_txrxbuffer")
    @MCCCustomToken("SWTXBufferSize")
    @FXML
    public ComboBox<String> txBufferComboBox;

    @MCCHelpMap(helpTopicMapId = "mcu8_eusart_controls_txrxbuffer")
    @MCCCustomToken("SWRXBufferSize")
    @FXML
    public ComboBox<String> rxBufferComboBox;

    @MCCHelpMap(helpTopicMapId = "mcu8_eusart_baudrate")
    @MCCCustomToken("baudRateComboBox")
    @FXML
    public ComboBox<String> baudRateComboBox;

    @MCCCustomToken("baudRateErrorLabel")
    @FXML
    public Label baudErrorLabel;

    @MCCCustomToken("receiverAddress")
    @FXML
    public TextField receiverAddress;
    /**
     * Label paired with receiverAddress; the two share the same disabled state in every mode
     * branch.
     */
    public Label lbReceiverAddress;

    /**
     * Resolved relative to this class's package, so UARTView.fxml must sit beside the class on the
     * classpath.
     */
    private static final URL fxmlResourceURL = UARTViewer.class.getResource("UARTView.fxml");

    /**
     * The module argument is not used; the viewer comes only from the FXML file and the given
     * class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView() {
        // The baud rate combo box accepts typed text, so a FloatValidator checks that the entry is
        // a decimal number.
        setValidator(baudRateComboBox, new FloatValidator());
        // The receiver address is typed as hexadecimal text and checked by a HexValidator.
        setValidator(receiverAddress, new HexValidator());
    }

    @MCCOnChangeFunction(custom = "eusartInterrupts")
    public void handle_enableInterrupts(ITokenKey key) {
        // Reads from the viewer's inherited tokenStore, whereas the mode handler below reads the
        // project's token store through ServiceFactory.
        String value = ((String) tokenStore.getValue(key));
        // The match is exact and case-sensitive: only "enabled" unlocks both buffer boxes, and any
        // other value disables them.
        if (value.equals("enabled")) {
            txBufferComboBox.disableProperty().set(false);
            rxBufferComboBox.disableProperty().set(false);
        } else {
            txBufferComboBox.disableProperty().set(true);
            rxBufferComboBox.disableProperty().set(true);
        }
    }
    
    @MCCOnChangeFunction(registerAlias = "UCON0", settingAlias = "MODE")
    public void handleReceiverAddress(ITokenKey uartModeKey) {
        // The mode value is the display string of the selected option, so each case label must
        // match that text exactly.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(uartModeKey);
        switch (value) {
            // LIN Slave-Only keeps transmit polarity but turns off the receiver address, receive
            // polarity and autobaud.
            case "LIN Slave-Only mode":
                lbReceiverAddress.setDisable(true);
                receiverAddress.setDisable(true);
                transmitPolarity.setDisable(false);
                lbTransmitPolarity.setDisable(false);
                receivePolarity.setDisable(true);                
                lbReceivePolarity.setDisable(true);
                enableUartAutobaud.setDisable(true);
                break;
            // Asynchronous 9-bit is the only mode that enables the receiver address field, and it
            // leaves every other control here on.
            case "Asynchronous 9-bit mode":
                lbReceiverAddress.setDisable(false);
                receiverAddress.setDisable(false);
                transmitPolarity.setDisable(false);
                lbTransmitPolarity.setDisable(false);                
                receivePolarity.setDisable(false);
                lbReceivePolarity.setDisable(false);
                enableUartAutobaud.setDisable(false);
                break;
            // DMX is the only mode that also disables transmit polarity, so every control this
            // method handles is off.
            case "DMX mode":
                lbReceiverAddress.setDisable(true);
                receiverAddress.setDisable(true);
                transmitPolarity.setDisable(true);
                lbTransmitPolarity.setDisable(true);
                receivePolarity.setDisable(true);
                lbReceivePolarity.setDisable(true);
                enableUartAutobaud.setDisable(true);
                break;
            case "LIN Master/Slave mode":
                lbReceiverAddress.setDisable(true);
                receiverAddress.setDisable(true);
                transmitPolarity.setDisable(false);
                lbTransmitPolarity.setDisable(false);                
                receivePolarity.setDisable(true);
                lbReceivePolarity.setDisable(true);
                enableUartAutobaud.setDisable(true);
                break;               
            // DALI Control Device shares the LIN settings: transmit polarity on, everything else
            // off.
            case "DALI Control Device mode":
                lbReceiverAddress.setDisable(true);
                receiverAddress.setDisable(true);
                transmitPolarity.setDisable(false);
                lbTransmitPolarity.setDisable(false);                
                receivePolarity.setDisable(true);
                lbReceivePolarity.setDisable(true);                
                enableUartAutobaud.setDisable(true);
                break;
            // DALI Control Gear differs from Control Device only in keeping receive polarity
            // enabled.
            case "DALI Control Gear mode":
                lbReceiverAddress.setDisable(true);
                receiverAddress.setDisable(true);
                transmitPolarity.setDisable(false);
                lbTransmitPolarity.setDisable(false);                
                receivePolarity.setDisable(false);
                lbReceivePolarity.setDisable(false);                
                enableUartAutobaud.setDisable(true);
                break;
            // Any mode not listed above, plain asynchronous for example, enables everything except
            // the receiver address.
            default:
                lbReceiverAddress.setDisable(true);
                receiverAddress.setDisable(true);
                transmitPolarity.setDisable(false);
                lbTransmitPolarity.setDisable(false);                
                receivePolarity.setDisable(false);
                lbReceivePolarity.setDisable(false);                
                enableUartAutobaud.setDisable(false);
                break;
        }
    }
    
}
