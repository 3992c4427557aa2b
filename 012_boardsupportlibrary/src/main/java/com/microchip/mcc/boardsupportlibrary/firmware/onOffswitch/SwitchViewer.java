/*
 * Builds the JavaFX view for a switch module from SwitchView.fxml. A text field is bound to the
 * "customname" token and checked as a C identifier. A toggle group is bound to the
 * "activeSwitchState" token that SwitchController creates, and it holds the active-high and
 * active-low radio buttons.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch;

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

public class SwitchViewer extends FirmwareViewer {
    
    @FXML
    @MCCCustomToken("customname")
    public TextField txtSwitchCustomName;
    
    @FXML
    @MCCCustomToken("activeSwitchState")
    public ToggleGroup togLedState;
    
    @FXML
    public RadioButton radActiveHigh;

    @FXML
    public RadioButton radActiveLow;

    public static final URL FXML_URL = SwitchViewer.class.getResource("SwitchView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    protected void initialiseView() {
        CIdentifierValidator customNameValidator = new CIdentifierValidator();
        // A validator set up this way rejects a null custom name.
        customNameValidator.setPermitNull(false);
        setValidator(txtSwitchCustomName, customNameValidator);
        // For auto-created modules both radio buttons are disabled, so the active state cannot be
        // changed from this view.
        if (getModule().isAutoCreated()) {
            radActiveHigh.setDisable(true);
            radActiveLow.setDisable(true);
        }
    }

    @Override
    public IFirmwareModule getModule() {
        IModule loadedModule = super.getModule();
        // Unlike the RGB viewer, there is no null check; only an assertion guards the cast.
        assert loadedModule instanceof IFirmwareModule;
        return (IFirmwareModule) loadedModule;
    }
}
