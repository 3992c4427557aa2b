/*
 * Binds the CWG configuration screen, loaded from CWGView.fxml, to device settings. Each annotated
 * control field is tied to a register and setting alias, and each label to a named custom token,
 * so the framework can keep them in step with stored values. createViewer builds the viewer
 * through BaseViewer from that FXML resource. initialiseView then asks the token manager for the
 * setting key of each optional output-enable alias and auto-shutdown source alias. When the device
 * has no such key, it removes the matching checkbox from its grid pane, so only controls backed by
 * a device setting stay on screen.
 */
package com.microchip.mcc.mcu8.modules.cwg_v2;

import com.microchip.mcc.core.annotation.MCCCustomToken;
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

public class CWGViewer extends BasePeripheralViewer
{

	//General Category

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "GEN")
	@FXML
	public CheckBox enableCWG;

	@MCCSettingToken(registerAlias = "CWGCON1", settingAlias = "GIS")
	@FXML
	public ComboBox<String> inputSource;

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "GCS0")
	@FXML
	public ComboBox<String> clockSource;

	//output A category

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "GOEA")
	@FXML
	public CheckBox enableCWGA;

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "GPOLA")
	@FXML
	public ComboBox<String> cmbCwgaPolarity;

	//output B category

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "GOEB")
	@FXML
	public CheckBox enableCWGB;

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "GPOLB")
	@FXML
	public ComboBox<String> cmbCwgbPolarity;

	//Dead Band category

	@MCCSettingToken(registerAlias = "CWGDBR", settingAlias = "CWGDBR")
	@FXML
	public ComboBox<String> cmbRaisingEvntCount;

	@MCCSettingToken(registerAlias = "CWGDBF", settingAlias = "CWGDBF")
	@FXML
	public ComboBox<String> cmbFallingEvntCount;

	//Auto Shutdown Category

	@MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GARSEN")
	@FXML
	public CheckBox enableAutoRestart;

	@MCCSettingToken(registerAlias = "CWGCON1", settingAlias = "GASDLA")
	@FXML
	public ComboBox<String> cmbCWGAShutdownState;

	@MCCSettingToken(registerAlias = "CWGCON1", settingAlias = "GASDLB")
	@FXML
	public ComboBox<String> cmbCWGBShutdownState;

	/**
	 * Bound to the GASDSCLC2 alias. initialiseView removes this box from gpAutoShutdown when the
	 * device has no key for that alias, and it applies the same rule to each of the five
	 * auto-shutdown source boxes that follow.
	 */
	@MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GASDSCLC2")
	@FXML
	public CheckBox chkbxShutdwnLCOUT;

	@MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GASDSCLC1")
	@FXML
	public CheckBox chkbxShutdwnCLC1OUT;

	@MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GASDSFLT")
	@FXML
	public CheckBox chkbxShutdwnCWGFLT;
	
	@MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GASDSC1")
	@FXML
	public CheckBox chkbxShutdwnCMP1;
	
	@MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GASDSC2")
	@FXML
	public CheckBox chkbxShutdwnCMP2;

    @MCCSettingToken(registerAlias = "CWGCON2", settingAlias = "GASDSPPS")
	@FXML
	public CheckBox chkbxShutdwnCWGIN;

	//Labels

	@MCCCustomToken("uncertaintyDB")
	@FXML
	public Label lblDeadBand_clk;

	@MCCCustomToken("risingMinimumDB")
	@FXML
	public Label lblMinDeadBand_rising;

	@MCCCustomToken("risingMaximumDB")
	@FXML
	public Label lblMaxDeadBand_rising;

	@MCCCustomToken("fallingMinimumDB")
	@FXML
	public Label lblMinDeadBand_falling;

	@MCCCustomToken("fallingMaximumDB")
	@FXML
	public Label lblMaxDeadBand_falling;

    /**
     * These three grid panes are the parents that optional checkboxes are removed from. The JavaFX
     * loader injects them by field name, so the fx:id values in the FXML must match these names.
     */
    @FXML
	public GridPane gpCWGA;


	@FXML
	public GridPane gpCWGB;

	@FXML
	public GridPane gpAutoShutdown;

	/**
	 * Resolved relative to this class's package, so CWGView.fxml has to sit beside the class in
	 * the same resource package.
	 */
	private static final URL fxmlResourceURL = CWGViewer.class.getResource("CWGView.fxml");

	/**
	 * Creates a fresh FXMLLoader on every call for the same FXML resource and hands it, with the
	 * class loader, to BaseViewer.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl)
	{
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * Needs the FXML fields already injected, since it reads the pane and checkbox fields. A null
	 * key means the device model has no such setting, so the control is taken off the screen
	 * instead of being left unbound. Removing a node that is not in the pane changes nothing.
	 */
	protected void initialiseView()
	{

		SettingKey selectCWGA = getTokenManager().getSettingKeyForAlias("GOEA");
		SettingKey selectCWGB = getTokenManager().getSettingKeyForAlias("GOEB");
		
		SettingKey selectLCOUT = getTokenManager().getSettingKeyForAlias("GASDSCLC2");
		SettingKey selectCLC1OUT = getTokenManager().getSettingKeyForAlias("GASDSCLC1");
		SettingKey selectCWGFLT = getTokenManager().getSettingKeyForAlias("GASDSFLT");
		SettingKey selectCMP1 = getTokenManager().getSettingKeyForAlias("GASDSC1");
		SettingKey selectCMP2 = getTokenManager().getSettingKeyForAlias("GASDSC2");
		SettingKey selectCWGIN = getTokenManager().getSettingKeyForAlias("GASDSPPS");

		// The output A and B enable boxes each live in their own pane, so each is removed from
		// that pane rather than from the auto-shutdown grid.
		if(selectCWGA == null) {
			gpCWGA.getChildren().remove(enableCWGA);
		}
		if(selectCWGB == null) {
			gpCWGB.getChildren().remove(enableCWGB);
		}

		if(selectLCOUT == null) {
			gpAutoShutdown.getChildren().remove(chkbxShutdwnLCOUT);
		}
		if(selectCLC1OUT == null) {
			gpAutoShutdown.getChildren().remove(chkbxShutdwnCLC1OUT);
		}
		if(selectCWGFLT == null) {
			gpAutoShutdown.getChildren().remove(chkbxShutdwnCWGFLT);
		}
		if(selectCMP1 == null) {
			gpAutoShutdown.getChildren().remove(chkbxShutdwnCMP1);
		}
		if(selectCMP2 == null) {
			gpAutoShutdown.getChildren().remove(chkbxShutdwnCMP2);
		}
		if(selectCWGIN == null) {
			gpAutoShutdown.getChildren().remove(chkbxShutdwnCWGIN);
		}

	}



}
