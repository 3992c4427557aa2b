/*
 * Ties four controls in FVR_V1View.fxml to FVRCON settings through annotations: enable, buffer
 * enable, output enable and buffer source. It hides each control the selected device lacks. The
 * buffer source combo box is enabled only while the buffer enable setting holds ENABLED.
 * initialiseView decides visibility once from the token manager, while setFvrVoltageRangeSelection
 * runs on each change of FVRBUFEN.
 */
package com.microchip.mcc.mcu8.modules.fvr_v1;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

@ViewerSource(StringConstants.FVR_FXML_FILE)

public class FVR_V1Viewer extends BasePeripheralViewer{


	@FXML
	@MCCSettingToken(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_FVREN)
	@MCCSelected("enabled")
	public CheckBox enableFVR;

	@MCCHelpMap(helpTopicMapId=StringConstants.HELP_TOPIC_MAPID)
	@FXML
	@MCCSettingToken(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_FVRBUFEN)
	@MCCSelected("enabled")
	public CheckBox enableFVRBuffer;

	@FXML
	@MCCSettingToken(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_FVROE)
	@MCCSelected("enabled")
	public CheckBox enableFVROutput;

	@FXML
	@MCCSettingToken(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_FVRBUFSS)
	public ComboBox<String> comboFVR;

	@FXML
	public GridPane gpAll;

	@FXML
	public Label bufssLabel;

	/**
	 * Resolved relative to this class's package, so the FXML file must sit beside the class.
	 */
	private static final URL FXML_URL = FVR_V1Viewer.class.getResource(StringConstants.FVR_FXML_FILE);

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
	}

	public void initialiseView() {

		// A null key means the device has no FVROE setting, so the checkbox is hidden and gets no
		// tooltip. The three blocks below apply the same rule to FVRBUFEN, FVRBUFSS and FVREN.
		if(getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_FVROE) != null){
			enableFVROutput.setVisible(true);
			enableFVROutput.setTooltip(new Tooltip("FVR Output Pin Buffer Enable"));
		}
		else
		{
			enableFVROutput.setVisible(false);
		}
		
		if(getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_FVRBUFEN) != null){
			enableFVRBuffer.setVisible(true);
		}
		else{
			enableFVRBuffer.setVisible(false);
		}
		
		if(getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_FVRBUFSS) != null){
			comboFVR.setVisible(true);
			comboFVR.setTooltip(new Tooltip("Voltage Reference Pin Buffer Source Select "));
		}
		else{
			comboFVR.setVisible(false);
			// The caption label is hidden together with the combo box, so no label is left without
			// its control.
			bufssLabel.setVisible(false);
		}

		if(getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_FVREN) != null){
			enableFVR.setVisible(true);
			enableFVR.setTooltip(new Tooltip("Fixed Voltage Reference Power Enable"));
		}
		else
		{
			enableFVR.setVisible(false);
		}
		
	}
	

	@MCCOnChangeFunction(registerAlias = KeyConstants.REG_FVRCON, settingAlias = KeyConstants.SET_FVRBUFEN)
	public void setFvrVoltageRangeSelection(ITokenKey key) {
		// Nothing changes until the key has a value. The value itself is then read from the
		// project's token store.
		if (tokenStore.hasValue(key)) {
			String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
			// Any value other than ENABLED disables the combo box, and ENABLED enables it again.
			comboFVR.setDisable(!(value.equals(ENABLED)));
		}
	}
}
