package com.microchip.mcc.mcu8.modules.fvr;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * The layout comes from the FXML file. Annotated fields are bound by alias to FVRCON settings or
 * to custom keys.
 */
@ViewerSource(StringConstants.FVR_FXML_FILE)
public class FVRViewer extends BasePeripheralViewer{

	// Bounded Controls
	@MCCSettingToken(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_FVREN)
	@FXML 	public CheckBox chkEnableFvr;
	@MCCSettingToken(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_TSRNG)
	@FXML 	public ComboBox<String> cmbFvrVoltageRangeSel ;	
	@MCCSettingToken(registerAlias =  KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_CDAFVR)
	@FXML	public ComboBox<String> cmbFvrAmountDacCmpCps;
	@MCCSettingToken(registerAlias =  KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_ADFVR)
	@FXML	public ComboBox<String> cmbFvrAmountAdc;
	@MCCHelpMap(helpTopicMapId = "mcu8_fvr_controls_tempsensor") 
	@MCCSettingToken(registerAlias =  KeyConstants.REG_FVRCON, settingAlias =  KeyConstants.SET_TSEN)
	@FXML	public CheckBox chkEnableTempSensore;
		
	/**
	 * These labels carry no token binding, so initialiseView removes or re-labels them to match
	 * the settings the device has.
	 */
	@FXML	public Label lbFVRCmpDACCPS;	
	@FXML	public Label lbFVRADC;
	@FXML	public Label lbFvrVoltageRange;
	@FXML   public GridPane gpAll;
	
	/**
	 * The FXML file is resolved relative to this class, so it must sit in the same package.
	 */
	private static final URL FXML_URL = FVRViewer.class.getResource(StringConstants.FVR_FXML_FILE);
	
	
	/** Custom Keys and Labels for CDAFVR and ADFVR*/
	@MCCCustomToken(KeyConstants.CUSTOM_ADFVR_VOLTAGE)   @FXML public Label adfvrVoltage;
	@MCCCustomToken(KeyConstants.CUSTOM_CDAFVR_VOLTAGE) @FXML public Label cdafvrVoltage;

	
	/**
	 * Creates viewer instance
	 * @param module the module instance
	 * @param cl class loader used to load the view
	 * @return the created viewer
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		// The viewer is built from the shared FXML URL with the given class loader.
		return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl); 
	}
	
	
	/**
	 * Hides rows for settings the device lacks, so the grid shows only usable controls. A control
	 * missing from controlKeyMap got no setting bound.
	 */
	public void initialiseView() {
		
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
				
		/** 
		 * If set is not available, programatically remove respective labels and controls from grid pane
		 */			
		// Without a temperature sensor, remove it and the related voltage range selection
				
		if(!controlKeyMap.values().contains(chkEnableTempSensore)) {		
			// The voltage range is only meaningful with the temperature sensor, so both are
			// removed together.
			gpAll.getChildren().remove(cmbFvrVoltageRangeSel);
			gpAll.getChildren().remove(lbFvrVoltageRange);
			gpAll.getChildren().remove(chkEnableTempSensore);
			
		}
		
		// Without a separate ADC buffer setting, remove it and re-label the shared buffer
		
		if(!controlKeyMap.values().contains(cmbFvrAmountAdc)) {		
			gpAll.getChildren().remove(cmbFvrAmountAdc);
			gpAll.getChildren().remove(lbFVRADC);
			// The remaining combo box then serves the ADC as well as the DAC and comparator.
			lbFVRCmpDACCPS.setText("FVR buffers to ADC, DAC and CMP");
			
		}
		
		
		// Without a CDAFVR setting, remove the CDA controls and related gain
		SettingKey settingKey = getTokenManager().getSettingKeyForAlias(KeyConstants.SET_CDAFVR);
		// This check goes through the token manager rather than controlKeyMap.
		if(settingKey == null) {
			gpAll.getChildren().remove(cmbFvrAmountDacCmpCps);
			gpAll.getChildren().remove(lbFVRCmpDACCPS);
			gpAll.getChildren().remove(cdafvrVoltage);
		}
		
		
		// Without an ADFVR setting, remove the customView for the ADFVR option
		settingKey = getTokenManager().getSettingKeyForAlias(KeyConstants.SET_ADFVR);
		if(settingKey == null) {			
			gpAll.getChildren().remove(adfvrVoltage);
		}		
		
	}

	
	/** Enabling the Temperature Range Selection Option based on the Temperature Sensor Option
	 * If Enabled
	 * 			-- Enable  Selection of Voltage range
	 * Else
	 * 			-- Disable Selection of Voltage range
	 */
	
	@MCCOnChangeFunction(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_TSEN)
	public void setFvrVoltageRangeSelection(ITokenKey key) {
				
		// The range selector and its label are enabled only while the TSEN value equals ENABLED,
		// ignoring case.
		if(key != null) {
			
			String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
			cmbFvrVoltageRangeSel.setDisable(!(value.equalsIgnoreCase(ENABLED)));
			lbFvrVoltageRange.setDisable(!(value.equalsIgnoreCase(ENABLED)));	
		}			
	}
}
