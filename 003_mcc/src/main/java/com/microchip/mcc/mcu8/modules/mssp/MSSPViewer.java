/*
 * Backs the MSSP configuration form loaded from MSSPView.fxml, which serves SPI master, SPI slave,
 * I2C master and I2C slave modes from one set of controls. A change to the custom token
 * "i2cMastermode" picks which of four sub-grids is shown in modeGrid. Other handlers react to the
 * SPI clock source, the slave-select token and the SSPCON1 SSPM setting by enabling controls,
 * ticking a check box or updating limit labels. initialiseView installs hex validators and removes
 * the SDA hold-time controls when no SDAHT setting key exists.
 */
package com.microchip.mcc.mcu8.modules.mssp;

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

public class MSSPViewer extends BasePeripheralViewer
{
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
	@MCCSettingToken(registerAlias = "SSPCON1", settingAlias = "SSPEN")
	@FXML
	public CheckBox enableMSSP;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslavemask")
	@MCCCustomToken("urlSlaveMask")
	@FXML
	public TextField slaveMaskTextField;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslaveaddress")
	@MCCSettingToken(registerAlias = "SSPADD", settingAlias = "SSPADD")
	@FXML
	public TextField slaveAddressTextField;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslaveportmode")
	@MCCCustomToken("slave address")
	@FXML
	public ToggleGroup addressModeSelect;
	@MCCSettingToken(registerAlias = "SSPCON2", settingAlias = "GCEN")
	@FXML
	public CheckBox enableGeneralCall;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_mode")
	@MCCCustomToken("i2cMastermode")
	@FXML
	public ComboBox<String> msspModeSelect;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cmasterbrg")
	@MCCCustomToken("BaudRateValue")
	@FXML
	public TextField baudRateGenValue;
	
	@MCCCustomToken("ClockFrequency")
	@FXML
	public Label clockFrequency;
	@MCCCustomToken("masterOpMode")
	@FXML
	public Label spiOpModeMaster;
	@MCCCustomToken("slaveOpMode")
	@FXML
	public Label spiOpModeSlave;
	@MCCCustomToken("SPIClockFrequency")
	@FXML
	public Label spiClockFrequency;
	@MCCCustomToken("i2cMasterspeedControl")
	@FXML
	public ComboBox<String> slewRateControl;
	@MCCCustomToken("i2cSlavespeedControl")
	@FXML
	public ComboBox<String> i2cSlaveSlewRateControl;
	@MCCCustomToken("inputDataSampled")
	@FXML
	public ComboBox<String> inputDataSample;
	@MCCCustomToken("100ns")
	@FXML
	public ComboBox<String> i2cSlaveSDAHoldTime;
	@MCCCustomToken("300ns")
	@FXML
	public ComboBox<String> sdaHoldTime;
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_i2cslaveportmode")
	@MCCCustomToken("i2cSlaveAddressMode")
	@FXML
	public ComboBox<String> slaveAddress;
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_spimasterclocksource")
	@MCCCustomToken("spiClockSource")
	@FXML
	public ComboBox<String> spiClockSource;
	@MCCCustomToken("spiMasterClkPolarity")
	@FXML
	public ComboBox<String> spiMasterClockPolarity;
	@MCCCustomToken("spiSlaveClkPolarity")
	@FXML
	public ComboBox<String> spiSlaveClockPolarity;
	@MCCCustomToken("i2cSlaveClockStretch")
	@FXML
	public CheckBox enableClockStretch;
	@MCCCustomToken("negative edge")
	@FXML
	public ComboBox<String> clockEdge;
	@MCCCustomToken("postive edge")
	@FXML
	public ComboBox<String> spiMasterClockEdge;
	@MCCCustomToken("i2cSlaveSMBus")
	@FXML
	public CheckBox i2cSlaveEnableSMBusInput;
	@MCCCustomToken("i2cMasterSMBus")
	@FXML
	public CheckBox enableSMBusInput;
	@MCCCustomToken("slaveSelect")
	@FXML
	public CheckBox enableSlaveSelect;
	/**
	 * clockDividerLabel, minClockDividerField, clockDividerTextField and maxClockDividerField are
	 * enabled and disabled together by enableClockDivider.
	 */
	@FXML
	public Label clockDividerLabel;
	@FXML
	public Label minClockDividerField;
	/**
	 * Text set by handle_addressmode to show the upper bound for the slave address and for its
	 * mask.
	 */
	public Label maxSlaveAddLimit;
	public Label maxSlaveAddMaskLimit;
	@MCCHelpMap(helpTopicMapId = "mcu8_mssp_controls_spimasterclockdivider")
	@MCCCustomToken("ClkDividerValue")
	@FXML
	public TextField clockDividerTextField;
	@FXML
	public Label maxClockDividerField;
	/**
	 * Removed along with the hold-time combo boxes in initialiseView when no SDAHT setting key
	 * exists.
	 */
	@FXML
    public Label labelsdaHoldTime;
	@FXML
   	public Label labeli2cSlaveSDAHoldTime;
	private static final URL fxmlResourceURL = MSSPViewer.class.getResource("MSSPView.fxml");
	
	public static IModuleViewer createViewer(IModule module, ClassLoader cl)
	{
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
	
	@MCCOnChangeFunction(custom = "spiClockSource")
	public void enableClockDivider(ITokenKey key)
	{
		String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		// Only the "FOSC/4_SSPxADD" source (any case) enables the four divider controls; every
		// other value disables them.
		if(value.equalsIgnoreCase("FOSC/4_SSPxADD")) {
			clockDividerLabel.setDisable(false);
			minClockDividerField.setDisable(false);
			clockDividerTextField.setDisable(false);
			maxClockDividerField.setDisable(false);
		}
		else {
			clockDividerLabel.setDisable(true);
			minClockDividerField.setDisable(true);
			clockDividerTextField.setDisable(true);
			maxClockDividerField.setDisable(true);
		}
	}
	
	
	@MCCOnChangeFunction(custom = "slaveSelect")
	public void handle_slaveSelectCustomkey_onchange(ITokenKey key)
	{
		// Unlike the other handlers, this check is case-sensitive: only the exact text "enabled"
		// ticks the box, and a null value would throw here.
		String keyValue = getValue(key);
		enableSlaveSelect.setSelected(keyValue.equals("enabled"));
	}
	
	@MCCOnChangeFunction(custom = "i2cMastermode")
	public void handle_MSSPenable_onchange(ITokenKey key)
	{
		String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		// All four sub-grids are removed first, so exactly one is shown and adding a grid back
		// never duplicates a child of modeGrid.
		modeGrid.getChildren().remove(spiMasterGrid);
		modeGrid.getChildren().remove(spiSlaveGrid);
		modeGrid.getChildren().remove(i2cMasterGrid);
		modeGrid.getChildren().remove(i2cSlaveGrid);
		// Values are matched case-insensitively, in order. Any value that matches none of the
		// first three, including an unexpected one, shows the SPI slave grid at column 0, row 2.
		if (value.equalsIgnoreCase("I2C Master"))
		{
			modeGrid.add(i2cMasterGrid, 0, 2);
		}
		else if (value.equalsIgnoreCase("I2C Slave"))
		{
			modeGrid.add(i2cSlaveGrid, 0, 2);
		}
		else if (value.equalsIgnoreCase("SPI Master"))
		{
			modeGrid.add(spiMasterGrid, 0, 2);
		}
		else
		{
			modeGrid.add(spiSlaveGrid, 0, 2);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "SSPCON1", settingAlias = "SSPM")
	public boolean handle_addressmode(ITokenKey key)
	{
		String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		BaseLoggingService.Log.Fine(this, key + " = " + value);
		// The check is a case-sensitive search for the substring "10 Bit". Such a mode shows
		// limits of ≤ 0x3FF for the address and ≤ 0xFF for the mask; every other mode shows ≤ 0x7F
		// for both.
		if(value.contains("10 Bit")) {
			maxSlaveAddLimit.setText("\u2264 0x3FF");
			maxSlaveAddMaskLimit.setText("\u2264 0xFF");
		}
		else {
			maxSlaveAddLimit.setText("\u2264 0x7F");
			maxSlaveAddMaskLimit.setText("\u2264 0x7F");
		}
		return true;
	}
	
	
	@Override
	protected void initialiseView()
	{
		
		// Hex validators are put on the baud rate generator value, clock divider, slave address
		// and slave mask fields.
		setValidator(baudRateGenValue, new HexValidator());
		setValidator(clockDividerTextField, new HexValidator());
		setValidator(slaveAddressTextField, new HexValidator());
		setValidator(slaveMaskTextField, new HexValidator());
		// A null key means the token manager has no SDAHT setting, so the SDA hold-time label and
		// combo box are removed from both the master grid and the slave grid.
		if(getTokenManager().getSettingKeyForAlias("SDAHT") == null )
		{
			i2cMasterGrid.getChildren().remove(labelsdaHoldTime);
			i2cMasterGrid.getChildren().remove(sdaHoldTime);
			i2cSlaveGrid.getChildren().remove(i2cSlaveSDAHoldTime);
			i2cSlaveGrid.getChildren().remove(labeli2cSlaveSDAHoldTime);
		}
	}
	
}
