/*
 * Builds the JavaFX view for an RGB LED module from RGBLedView.fxml. Its one text field is bound
 * to the "customname" token, and a C-identifier validator checks what the user types there.
 * refresh copies the controller's custom name into that field after a character clean-up. The
 * controller field inherited from the base viewer is cast to RGBLedController whenever it is read.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.CIdentifierValidator;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareModule;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;

public class RGBLedViewer extends FirmwareViewer {

    @FXML
    @MCCCustomToken("customname")
    public TextField txtRGBCustomName;
   
    /**
     * The file is resolved next to this class's package, so it must sit in the same resource
     * folder.
     */
    public static final URL FXML_URL = RGBLedViewer.class.getResource("RGBLedView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    protected void initialiseView() {
        CIdentifierValidator customNameValidator = new CIdentifierValidator();
        // A validator set up this way rejects a null value, so the field cannot be left without a
        // name.
        customNameValidator.setPermitNull(false);
        setValidator(txtRGBCustomName, customNameValidator);
        txtRGBCustomName.setPromptText("Custom name");
    }

    @Override
    public void refresh() {
        // The field keeps its current text whenever the controller returns null or an empty name.
        String defaultCustomName = null;
        String NON_CUSTOM_IDENTIFIER_REGEX = "[^_a-zA-Z0-9]*";
        final String BREAK_EXPRESSION_REGEX = "\\s+|\\/+|\\\\+";
        String shortDisplayName = getController().getCustomNameText();
        if (shortDisplayName != null && !shortDisplayName.isEmpty()) {
            defaultCustomName = shortDisplayName;
        }
        if (defaultCustomName != null && !defaultCustomName.isEmpty()) {
            // Characters other than underscore, letters and digits are removed first, so spaces
            // and slashes are already gone when the second replacement runs. For example, "My LED"
            // becomes "MyLED".
            defaultCustomName = defaultCustomName.replaceAll(NON_CUSTOM_IDENTIFIER_REGEX, "");
            defaultCustomName = defaultCustomName.replaceAll(BREAK_EXPRESSION_REGEX, "_");
            txtRGBCustomName.setText(defaultCustomName);
        }
    }

    @Override
    public IFirmwareModule getModule() {
        IModule loadedModule = super.getModule();
        // Returns null when no module is loaded; any other module is cast, so a non-firmware
        // module throws ClassCastException.
        if(loadedModule == null) {
            return null;
        }
        return (IFirmwareModule) loadedModule;
    }
   
    private RGBLedController getController() {
        IModuleController controller = this.controller;
        // With assertions disabled, a controller of the wrong type fails at the cast below
        // instead.
        assert controller instanceof RGBLedController;
        return (RGBLedController) controller;
    }
}
