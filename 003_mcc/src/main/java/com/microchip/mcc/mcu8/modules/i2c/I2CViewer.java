/*
 * Backs the I2C peripheral configuration form loaded from I2CView.fxml. Its annotated controls are
 * tied by register, setting or custom token alias to project settings, and initialiseView puts hex
 * validators on the slave address and slave mask text fields. When the custom token
 * "i2cMastermode" changes, the handler swaps which of the two mode sub-grids sits inside modeGrid,
 * so the master options and the slave options are never shown together.
 */
package com.microchip.mcc.mcu8.modules.i2c;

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
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class I2CViewer extends BasePeripheralViewer
{
	@FXML
	public GridPane modeGrid;
	@FXML
	public GridPane i2cMasterGrid;
	@FXML
	public GridPane i2cSlaveGrid;
	
	@MCCSettingToken(registerAlias ="I2CCON0",settingAlias ="EN")
	@FXML
	public CheckBox enableI2C;
	
	@MCCSettingToken(registerAlias ="I2CCON2",settingAlias ="GCEN")
    @FXML
    public CheckBox enableGeneralCall;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_i2c_controls_i2cslavemask")
    @MCCSettingToken(registerAlias ="I2CADR1",settingAlias ="ADR")
    @FXML
    public TextField slaveMaskTextField;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_i2c_controls_i2cslaveaddress")
    @MCCSettingToken(registerAlias ="I2CADR0",settingAlias ="ADR")
    @FXML
	public TextField slaveAddressTextField;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_i2c_controls_fastMode")
    @MCCSettingToken(registerAlias ="I2CCON2",settingAlias ="FME")
	@FXML
    public CheckBox fastModeEnable;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_i2c_controls_mode")
    @MCCCustomToken("i2cMastermode")
    @FXML
    public ComboBox<String> i2cModeSelect;
	
	@MCCCustomToken("ClockFrequency")
    @FXML
    public Label clockFrequency;

	@MCCHelpMap(helpTopicMapId = "mcu8_i2c_controls_i2cClockSource")
    @MCCSettingToken(settingAlias ="CLK")
    @FXML
	public ComboBox<String> i2cClockSource;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_i2c_controls_i2cslaveportmode")
	@MCCCustomToken("i2cSlaveAddressMode")
    @FXML
    public ComboBox<String> slaveAddress;

	/**
	 * Resolved relative to this class's package, so I2CView.fxml must sit beside the class on the
	 * classpath; getResource returns null if it is not found.
	 */
	private static final URL fxmlResourceURL = I2CViewer.class.getResource("I2CView.fxml");
	
	public static IModuleViewer createViewer(IModule module, ClassLoader cl)
	{
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
	
	@MCCOnChangeFunction(custom = "i2cMastermode")
	public void handle_MSSPenable_onchange(ITokenKey key)
	{
		// The token value must be non-null, since equalsIgnoreCase is called on it below.
		String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		// Both sub-grids are removed before one is added back, so the grid never holds both, and
		// the add never inserts a node that is already a child, which JavaFX rejects as a
		// duplicate.
		modeGrid.getChildren().remove(i2cMasterGrid);
		modeGrid.getChildren().remove(i2cSlaveGrid);
		// Only "I2C Master" (any case) picks the master grid; every other value, for example "I2C
		// Slave", falls through to the slave grid. Either grid goes to column 0, row 2.
		if (value.equalsIgnoreCase("I2C Master"))
		{
			modeGrid.add(i2cMasterGrid, 0, 2);
		}
		else
		{
			modeGrid.add(i2cSlaveGrid, 0, 2);
		}
	}
	
	@Override
	protected void initialiseView()
	{
		setValidator(slaveAddressTextField, new HexValidator());
		setValidator(slaveMaskTextField, new HexValidator());
	}
}
