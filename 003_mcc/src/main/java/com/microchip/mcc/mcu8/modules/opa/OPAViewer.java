/*
 * Builds the op-amp configuration screen from an FXML layout and binds its controls to device
 * register settings through annotations. After loading, initialiseView removes each group of
 * controls whose setting the current device lacks, so the layout adapts to channel, power-mode,
 * unity-gain and override support. Two change handlers react to setting values. The override mode
 * enables or disables the override source controls. The unity-gain choice enables or disables
 * negative-channel selection. The handlers use controls that initialiseView may have removed from
 * the layout, but they only toggle the disabled state of those controls.
 */
package com.microchip.mcc.mcu8.modules.opa;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

public class OPAViewer extends BasePeripheralViewer {
	
	/**
	 * The annotation's register and setting aliases name the device setting this control edits.
	 * They use the same alias pairs that initialiseView and OPAPublisher look up.
	 */
	@MCCSettingToken(registerAlias = "OPACON", settingAlias = "OPACH")
	@FXML
	public ComboBox<String> opAmpChannel;

	@MCCSettingToken(registerAlias = "OPACON", settingAlias = "OPASP")
	@FXML
	public ComboBox<String> powerModeSelect;

	@MCCSettingToken(settingAlias = "OPAPCH")
	@FXML
	public ComboBox<String> positiveChannel;

	@MCCSettingToken(settingAlias = "OPANCH")
	@FXML
	public ComboBox<String> negativeChannel;

	@MCCSettingToken(registerAlias = "OPACON", settingAlias = "OPAORM")
	@FXML
	public ComboBox<String> modeSelect;

	@MCCSettingToken(registerAlias = "OPAORS", settingAlias = "OPAORS")
	@FXML
	public ComboBox<String> sourceSelect;

	@MCCSelected("inverted")
	@MCCSettingToken(registerAlias = "OPACON", settingAlias = "OPAORPOL")
	@FXML
	public CheckBox invertedSourcePolarityEnable;

	@MCCSelected("enabled")
	@MCCSettingToken(registerAlias = "OPACON", settingAlias = "OPAEN")
	@FXML
	public CheckBox enableOpAmp;

	/**
	 * The checkbox's selected value "OPA_Output" is the same value that handleOnChangeOPACON_OPAUG
	 * tests to disable the negative channel.
	 */
	@MCCHelpMap(helpTopicMapId="mcu8_opa_unitygain")
	@MCCSelected("OPA_Output")
	@MCCSettingToken(registerAlias = "OPACON", settingAlias = "OPAUG")
	@FXML
	public CheckBox unityGainConfigEnable;

	@FXML
	public GridPane channelSelectGridPane;

	@FXML
	public Label posChannelLb;

	@FXML
	public Label negChannelLb;

	@FXML
	public Label opAmpChannelLb;


	@FXML
	public GridPane powerModeGridePane;

	@FXML
	public GridPane opAmpGridPane;

	@FXML
	public Label powerModeLb;

	@FXML
	public TitledPane overrideControlTitlePane;

	@FXML
	public GridPane overrideGridPane;

	@MCCHelpMap(helpTopicMapId="mcu8_opa_override")
	@FXML
	public Label overrideModeLb;

	@FXML
	public Label intModeSelectLabel;

	/**
	 * Resolved relative to this class's package, so OPAView.fxml must sit beside the class on the
	 * classpath.
	 */
	private static final URL fxmlResourceURL = OPAViewer.class.getResource("OPAView.fxml");

	/**
	 * Each viewer gets a fresh loader built on the shared FXML URL. The module argument is not
	 * passed to the loader.
	 */
	public static IModuleViewer createViewer(final IModule module, final ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/*
	 * Removes the controls whose settings the selected device does not provide.
	 */
	public void initialiseView() {
		// A null result means the selected device has no such setting. Each check below depends on
		// that null.
		SettingKey posChannel = (SettingKey)getTokenManager().getSettingKeyForAlias("OPAPCH");
		SettingKey negChannel = (SettingKey)getTokenManager().getSettingKeyForAlias("OPANCH");
		SettingKey opAmpChannels = (SettingKey)getTokenManager().getSettingKeyForAlias("OPACH");
		SettingKey powerMode = (SettingKey)getTokenManager().getSettingKeyForAlias("OPASP");
		SettingKey overrideMode = (SettingKey)getTokenManager().getSettingKeyForAlias("OPAORM");
		SettingKey unityGainConfig =(SettingKey)getTokenManager().getSettingKeyForAlias("OPAUG");

		if(unityGainConfig==null) {
			opAmpGridPane.getChildren().remove(unityGainConfigEnable);
		}
		if(posChannel==null) {
			channelSelectGridPane.getChildren().remove(posChannelLb);
			channelSelectGridPane.getChildren().remove(positiveChannel);
			// The vertical gap is cleared so that removed rows leave no empty spacing. It is also
			// cleared when only one of the two channel rows goes.
			channelSelectGridPane.setVgap(0);
		}
		if(negChannel==null) {
			channelSelectGridPane.getChildren().remove(negChannelLb);
			channelSelectGridPane.getChildren().remove(negativeChannel);
			channelSelectGridPane.setVgap(0);
		}
		if(opAmpChannels==null) {
			channelSelectGridPane.getChildren().remove(opAmpChannelLb);
			channelSelectGridPane.getChildren().remove(opAmpChannel);
		}		
		if(powerMode==null) {
			powerModeGridePane.getChildren().remove(powerModeLb);
			powerModeGridePane.getChildren().remove(powerModeSelect);
			// The power-mode grid itself is taken out of the parent pane, not just emptied, so no
			// blank section remains.
			opAmpGridPane.getChildren().remove(powerModeGridePane);
			powerModeGridePane.setVgap(0);
		}
		if(overrideMode==null) {
			overrideGridPane.getChildren().remove(overrideModeLb);
			overrideGridPane.getChildren().remove(modeSelect);
			overrideGridPane.getChildren().remove(intModeSelectLabel);
			overrideGridPane.getChildren().remove(sourceSelect);
			overrideGridPane.getChildren().remove(invertedSourcePolarityEnable);
			// With no override mode, the source and polarity controls are removed too, and so is
			// the whole titled pane containing them.
			opAmpGridPane.getChildren().remove(overrideControlTitlePane);
			overrideGridPane.setVgap(0);
		}
	}

	@MCCOnChangeFunction(registerAlias = "OPACON", settingAlias = "OPAORM")
	public void enableMode(final ITokenKey key) {
		// Reads the current token value instead of the control's text, so the result matches the
		// stored setting.
		String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		// Only the value "disabled", in any letter case, greys out the source label, source
		// selector and polarity checkbox. Any other mode re-enables all three.
		if (value.equalsIgnoreCase("disabled")) {
			intModeSelectLabel.setDisable(true);
			sourceSelect.setDisable(true);
			invertedSourcePolarityEnable.setDisable(true);
		} else {
			intModeSelectLabel.setDisable(false);
			sourceSelect.setDisable(false);
			invertedSourcePolarityEnable.setDisable(false);
		}
	}

	@MCCOnChangeFunction(registerAlias = "OPACON", settingAlias = "OPAUG")
	public void handleOnChangeOPACON_OPAUG(final ITokenKey key) {
		String settingValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		// "OPA_Output" means unity-gain feedback, so the negative channel cannot be chosen and is
		// disabled. "OPAIN-_pin" re-enables it. Any other value leaves the current state
		// unchanged.
		if(settingValue.equalsIgnoreCase("OPA_Output")) {
			negativeChannel.setDisable(true);
			
		}else if(settingValue.equalsIgnoreCase("OPAIN-_pin")) {
			negativeChannel.setDisable(false);
		}
	}
}
