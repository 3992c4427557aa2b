/*
 * Builds the Clock Reference settings view from CLKREFView.fxml, binding each annotated control to
 * its register setting alias and then hiding the controls whose setting the device lacks.
 */
package com.microchip.mcc.mcu8.modules.clkref;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * Implementation for CLKREF module view.
 * <p>
 */
public class CLKREFViewer extends BasePeripheralViewer {
	@MCCSettingToken(registerAlias = "CLKRCON", settingAlias = "CLKREN")
	@FXML
	public CheckBox enableCLKREF;

	/**
	 * Enable/Disable output of refernce clock
	 */
	@MCCSettingToken(registerAlias = "CLKRCON", settingAlias = "CLKROE")
	@FXML
	public CheckBox chkEnableClkRefOutput;

	/**
	 * Enable/Disable Slew Rate
	 */
	@MCCSettingToken(registerAlias = "CLKRCON", settingAlias = "CLKRSLR")
	@FXML
	public CheckBox chkEnableSlewRateLimit;

	/**
	 * Duty cycle of the reference clock.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_clkref_controls_dutycycle")
	@MCCSettingToken(registerAlias = "CLKRCON", settingAlias = "CLKRDC")
	@FXML
	public ComboBox<String> cmbDutyCycle;

	/**
	 * Output clock source selection.
	 */
	@MCCSettingToken(registerAlias = "CLKRCLK", settingAlias = "CLK")
	@FXML
	public ComboBox<String> clockSelection;

	/**
	 * Reference clock divider.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_clkref_controls_clockdivider")
	@MCCSettingToken(registerAlias = "CLKRCON", settingAlias = "CLKRDIV")
	@FXML
	public ComboBox<String> cmbClockDivider;

	/**
	 * Container from which initialiseView removes unsupported controls.
	 */
	@FXML
	public GridPane clkRefGridPane;

	@FXML
	public Label clkSelectionLabel;

	/**
	 * Resolved once, when the class loads, relative to this class's package.
	 */
	private static final URL fxmlResourceURL = CLKREFViewer.class.getResource("CLKREFView.fxml");

	/**
	 * Builds the viewer through BaseViewer, using a loader on that resource and the given class
	 * loader.
	 */
	public static IModuleViewer createViewer(final IModule module, final ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * Each optional setting is looked up by alias. A null key means the device has no such
	 * setting, so its control is removed, and a missing CLK setting removes the source combo box
	 * together with its label. The enable, duty cycle and divider controls are never removed here.
	 */
	protected void initialiseView() {
		SettingKey refClkOutputBit = getTokenManager().getSettingKeyForAlias("CLKROE");
		SettingKey refClkSlewrateCtrBit = getTokenManager().getSettingKeyForAlias("CLKRSLR");
		SettingKey refClkSelection = getTokenManager().getSettingKeyForAlias("CLK");
		if (null == refClkOutputBit) {
			clkRefGridPane.getChildren().remove(chkEnableClkRefOutput);
		}

		if (null == refClkSlewrateCtrBit) {
			clkRefGridPane.getChildren().remove(chkEnableSlewRateLimit);
		}

		if (null == refClkSelection) {
			clkRefGridPane.getChildren().remove(clockSelection);
			clkRefGridPane.getChildren().remove(clkSelectionLabel);
		}
	}
}
