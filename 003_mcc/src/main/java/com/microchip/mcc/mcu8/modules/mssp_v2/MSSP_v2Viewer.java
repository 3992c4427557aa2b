/*
 * Configures the multi-mode MSSP peripheral through a JavaFX form built from MSSP_v2View.fxml,
 * whose nodes are injected into the @FXML fields. Controls are tied to device register settings or
 * to named custom tokens, and the on-change handlers run when a matching token changes. Each
 * handler reads the new value from the project token store and reshapes the form. The mode handler
 * swaps one of four mode grids into modeGrid, the clock-source handler enables or disables the
 * divider controls, and the address-mode handler rewrites the slave address limit. initialiseView
 * attaches hex validators to the editable numeric fields.
 */
package com.microchip.mcc.mcu8.modules.mssp_v2;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

/**
 * Viewer for the multi-mode MSSP peripheral, supporting SPI Master / Slave and I2C Master / Slave.
 * The nodes annotated with @FXML are injected from the FXML view; the selected mode decides which
 * mode-specific grid is shown.
 */
public class MSSP_v2Viewer extends BasePeripheralViewer {

    /**
     * Parent grid whose row 2 holds whichever of the four mode grids handle_MSSPenable_onchange
     * picks.
     */
    @FXML
    public GridPane modeGrid;

    @FXML
    public GridPane spiSlaveGrid;

    @FXML
    public GridPane i2cMasterGrid;

    @FXML
    public GridPane i2cSlaveGrid;

    @FXML
    public GridPane spiMasterGrid;

    /**
     * Bound directly to the SSPEN bit of register SSPCON1 rather than to a custom token.
     */
    @MCCSettingToken(registerAlias = "SSPCON1", settingAlias = "SSPEN")
    @FXML
    public CheckBox enableMSSP;

    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslavemask")
    @MCCCustomToken(value = "urlSlaveMask")
    @FXML
    public TextField slaveMaskTextField;

    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslaveaddress")
    @MCCSettingToken(registerAlias = "SSPADD", settingAlias = "SSPADD")
    @FXML
    public TextField slaveAddressTextField;

    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslaveportmode")
    @MCCCustomToken(value = "slave address")
    @FXML
    public ToggleGroup addressModeSelect;

    @MCCSettingToken(registerAlias = "SSPCON2", settingAlias = "GCEN")
    @FXML
    public CheckBox enableGeneralCall;

    /**
     * Its custom token "i2cMastermode" is the one handle_MSSPenable_onchange listens on, so
     * changing the selection here swaps the mode grid.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_mode")
    @MCCCustomToken(value = "i2cMastermode")
    @FXML
    public ComboBox<String> msspModeSelect;

    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cmasterbrg")
    @MCCCustomToken(value = "BaudRateValue")
    @FXML
    public TextField baudRateGenValue;

    @MCCCustomToken(value = "ClockFrequency")
    @FXML
    public Label clockFrequency;

    @MCCCustomToken(value = "masterOpMode")
    @FXML
    public Label spiOpModeMaster;

    @MCCCustomToken(value = "slaveOpMode")
    @FXML
    public Label spiOpModeSlave;

    @MCCCustomToken(value = "SPIClockFrequency")
    @FXML
    public Label spiClockFrequency;

    @MCCCustomToken(value = "i2cMasterspeedControl")
    @FXML
    public ComboBox<String> slewRateControl;

    @MCCCustomToken(value = "i2cSlavespeedControl")
    @FXML
    public ComboBox<String> i2cSlaveSlewRateControl;

    @MCCCustomToken(value = "inputDataSampled")
    @FXML
    public ComboBox<String> inputDataSample;

    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslaveportmode")
    @MCCCustomToken(value = "i2cSlaveAddressMode")
    @FXML
    public ComboBox<String> slaveAddress;

    /**
     * Changes to the "spiClockSource" token run enableClockDivider, which sets whether the divider
     * controls below are usable.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_spimasterclocksource")
    @MCCCustomToken(value = "spiClockSource")
    @FXML
    public ComboBox<String> spiClockSource;

    @MCCCustomToken(value = "spiMasterClkPolarity")
    @FXML
    public ComboBox<String> spiMasterClockPolarity;

    @MCCCustomToken(value = "spiSlaveClkPolarity")
    @FXML
    public ComboBox<String> spiSlaveClockPolarity;

    @MCCCustomToken(value = "i2cSlaveClockStretch")
    @FXML
    public CheckBox enableClockStretch;

    @MCCCustomToken(value = "negative edge")
    @FXML
    public ComboBox<String> clockEdge;

    @MCCCustomToken(value = "postive edge")
    @FXML
    public ComboBox<String> spiMasterClockEdge;

    @MCCCustomToken(value = "i2cSlaveSMBus")
    @FXML
    public CheckBox i2cSlaveEnableSMBusInput;

    @MCCCustomToken(value = "i2cMasterSMBus")
    @FXML
    public CheckBox enableSMBusInput;

    /**
     * handle_slaveSelectCustomkey_onchange sets this box's checked state from the "slaveSelect"
     * token.
     */
    @MCCCustomToken(value = "slaveSelect")
    @FXML
    public CheckBox enableSlaveSelect;

    /**
     * This label, the min and max labels and clockDividerTextField are always enabled or disabled
     * together by enableClockDivider.
     */
    @FXML
    public Label clockDividerLabel;

    @FXML
    public Label minClockDividerField;

    /**
     * Text is rewritten by handle_i2caddressmode to show the upper bound for the slave address in
     * the current addressing mode.
     */
    public Label maxSlaveAddLimit;

    @MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_spimasterclockdivider")
    @MCCCustomToken(value = "ClkDividerValue")
    @FXML
    public TextField clockDividerTextField;

    @FXML
    public Label maxClockDividerField;

    @FXML
    public Label labelsdaHoldTime;

    @FXML
    public Label labeli2cSlaveSDAHoldTime;

    /**
     * Resolved relative to this class's package when the class loads, so the FXML file has to sit
     * next to the class on the class path.
     */
    private static final URL fxmlResourceURL = MSSP_v2Viewer.class.getResource("MSSP_v2View.fxml");

    /**
     * MCC main calls this function if available in the class, with the assumption that it is NOT @Override
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // A new FXMLLoader is made on each call from the shared FXML URL, and it uses the caller's
        // class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /* When clock source is FOSC/4/SSPxADD this will enable the clock divider field, otherwise disable it */
    @MCCOnChangeFunction(custom = "spiClockSource")
    public void enableClockDivider(ITokenKey key) {
        // Reads the token's current value from the active project's token store.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // Only "FOSC/4_SSPxADD", ignoring case, enables the four divider controls; any other
        // source, such as "FOSC/4", disables all four.
        if (value.equalsIgnoreCase("FOSC/4_SSPxADD")) {
            clockDividerLabel.setDisable(false);
            minClockDividerField.setDisable(false);
            clockDividerTextField.setDisable(false);
            maxClockDividerField.setDisable(false);
        } else {
            clockDividerLabel.setDisable(true);
            minClockDividerField.setDisable(true);
            clockDividerTextField.setDisable(true);
            maxClockDividerField.setDisable(true);
        }

    }

    @MCCOnChangeFunction(custom = "slaveSelect")
    public void handle_slaveSelectCustomkey_onchange(ITokenKey key) {
        String keyValue = getValue(key);
        // The match is case-sensitive, so the box is checked only for exactly "enabled"; "Enabled"
        // or "disabled" leave it unchecked.
        enableSlaveSelect.setSelected(keyValue.equals("enabled"));
    }

    /* Selects the mode of MSSP from SPI master, slave, I2C master, slave*/
    @MCCOnChangeFunction(custom = "i2cMastermode")
    public void handle_MSSPenable_onchange(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // All four grids are removed first so that only one is in row 2 at a time; removing a grid
        // that is not currently a child does nothing.
        modeGrid.getChildren().remove(spiMasterGrid);
        modeGrid.getChildren().remove(spiSlaveGrid);
        modeGrid.getChildren().remove(i2cMasterGrid);
        modeGrid.getChildren().remove(i2cSlaveGrid);

        // The strings are compared ignoring case. Any value other than the first three, including
        // "SPI Slave" or unexpected text, falls through to the SPI slave grid.
        if (value.equalsIgnoreCase("I2C Master")) {
            modeGrid.add(i2cMasterGrid, 0, 2);
        } else if (value.equalsIgnoreCase("I2C Slave")) {
            modeGrid.add(i2cSlaveGrid, 0, 2);
        } else if (value.equalsIgnoreCase("SPI Master")) {
            modeGrid.add(spiMasterGrid, 0, 2);
        } else {
            modeGrid.add(spiSlaveGrid, 0, 2);
        }

        if (value.equalsIgnoreCase("I2C Slave")) {
        }
    }

    @MCCOnChangeFunction(registerAlias = "SSPCON1", settingAlias = "SSPM")
    public boolean handle_i2caddressmode(ITokenKey key) {
        // The value is the SSPM setting of SSPCON1, which encodes the mode including 7- or 10-bit
        // addressing.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // This is a case-sensitive substring test. A value containing "10 Bit" shows 0x3FF (1023,
        // the largest 10-bit number); anything else shows 0x7F (127, the largest 7-bit number).
        if (value.contains("10 Bit")) {
            maxSlaveAddLimit.setText("\u2264 0x3FF");
        } else {
            maxSlaveAddLimit.setText("\u2264 0x7F");
        }
        // Returns true on both paths.
        return true;
    }

    @Override
    protected void initialiseView() {
        // Each of the four editable numeric fields gets its own HexValidator instance.
        setValidator(baudRateGenValue, new HexValidator());
        setValidator(clockDividerTextField, new HexValidator());
        setValidator(slaveAddressTextField, new HexValidator());
        setValidator(slaveMaskTextField, new HexValidator());
    }

   
}
