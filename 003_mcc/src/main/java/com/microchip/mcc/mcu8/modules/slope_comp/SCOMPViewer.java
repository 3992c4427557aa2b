/*
 * JavaFX view for the slope compensator. Each annotated field is an FXML control bound to a
 * SLPCCON0 or SLPCCON1 setting. currentSetting shows the custom urlCurrentValue token that the
 * controller's onChangeSlope fills.
 */
package com.microchip.mcc.mcu8.modules.slope_comp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

public class SCOMPViewer extends BasePeripheralViewer {

	@MCCSettingToken(registerAlias = "SLPCCON0", settingAlias = "SCEN")
	@FXML
	public CheckBox enableSCOMP;

	
	@MCCSettingToken(registerAlias = "SLPCCON0", settingAlias = "SCMRPE")
	@FXML
	public CheckBox enableMinResetPulse;

	@MCCHelpMap(helpTopicMapId = "mcu8_scomp_timing")
	@MCCSettingToken(registerAlias = "SLPCCON0", settingAlias = "SCTSS")
	@FXML
	public ComboBox<String> timingSelect;

	@MCCSettingToken(registerAlias = "SLPCCON0", settingAlias = "SCINS")
	@FXML
	public ComboBox<String> inputSelect;

	@MCCSettingToken(registerAlias = "SLPCCON0", settingAlias = "SCPOL")
	@FXML
	public ComboBox<String> polarityBit;

	@MCCSettingToken(registerAlias = "SLPCCON1", settingAlias = "SCRNG")
	@FXML
	public ComboBox<String> range;

	@MCCHelpMap(helpTopicMapId = "mcu8_scomp_slopeval")
	@MCCSettingToken(registerAlias = "SLPCCON1", settingAlias = "SCISET")
	@FXML
	public ComboBox<String> slopeValue;

	@MCCCustomToken("urlCurrentValue")
	@FXML
	public Label currentSetting;

	/**
	 * Resolved relative to this class's package. createViewer builds a new FXMLLoader from it on
	 * each call and does not use its module argument.
	 */
	private static final URL fxmlResourceURL = SCOMPViewer.class.getResource("SCOMPView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	@Override
	protected void initialiseView() {
		// Starting text shown before any slope change. It matches the figure onChangeSlope
		// computes for 0.2 V/us (0.2 × 10 = 2), which that method writes as "2.0 uA".
		currentSetting.setText("2 uA");
	}
}
