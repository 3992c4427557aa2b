/*
 * Builds the JavaFX settings form for an on/off LED firmware module: createViewer loads the layout
 * from OnOffLedView.fxml, and initialiseView then wires the controls. The custom name field gets a
 * C identifier validator that does not permit null. The active-high/active-low toggle defaults to
 * active high for modules not auto-created, and is locked for auto-created ones. The
 * MCCCustomToken annotations tie the name field and the state toggle group to the tokens
 * "customname" and "activestateselect".
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.CIdentifierValidator;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareModule;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

public class OnOffLedViewer extends FirmwareViewer {

	@FXML @MCCCustomToken("customname")
	public TextField txtLEDCustomName;

	@FXML @MCCCustomToken("activestateselect")
	public ToggleGroup togLedState;
	
	@FXML
	public RadioButton radActiveHigh;

	@FXML
	public RadioButton radActiveLow;

	/**
	 * Resolved relative to this class's package, so the FXML file must sit beside the class;
	 * getResource yields null if it is absent.
	 */
	public static final URL FXML_URL = OnOffLedViewer.class.getResource("OnOffLedView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl){
		return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
	}
	protected void initialiseView() {

		CIdentifierValidator customNameValidator = new CIdentifierValidator();
		customNameValidator.setPermitNull(false);
		setValidator(txtLEDCustomName, customNameValidator);
		
		// Only user-created modules get a default polarity.
		if(!getModule().isAutoCreated()){
			togLedState.selectToggle(radActiveHigh);
		}
		
		txtLEDCustomName.setPromptText("Custom name");
		// Both buttons are disabled, so an auto-created module's polarity cannot be changed from
		// this form.
		if(getModule().isAutoCreated())
		{
			radActiveHigh.setDisable(true);
			radActiveLow.setDisable(true);
		}
	}

	@Override
	public IFirmwareModule getModule() {
		IModule loadedModule = super.getModule();
		if (loadedModule == null) return null;
		// The cast throws ClassCastException if the loaded module is not a firmware module.
		return (IFirmwareModule) loadedModule;
	}

}
