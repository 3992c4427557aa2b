package com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603;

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
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

/**
 * FXML viewer controller for the module.
 */
public class NT7603Viewer extends FirmwareViewer  {

    /**
     * The field's text is stored under the custom token "customname".
     */
    @FXML
    @MCCCustomToken("customname")
    public TextField txtLCDCustomName;

    @FXML
    @MCCCustomToken("enable_printf")
    public CheckBox chkEnablePrintf;

    /**
     * Resolved relative to this class's package; getResource gives null when the file is absent.
     */
    public static final URL FXML_URL = NT7603Viewer.class.getResource("NT7603View.fxml");

    /**
     * Creates the viewer by loading its FXML with the given class loader.
     * @param module
     * @param cl
     * @return
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * Sets up the validator of the custom name field
     */
    @Override
    protected void initialiseView() {
        
        CIdentifierValidator customNameValidator  = new CIdentifierValidator();
        // Null is rejected, so an empty custom name is flagged as invalid.
        customNameValidator.setPermitNull(false);
        setValidator(txtLCDCustomName, customNameValidator);
        
        //CIdentifierValidator allows null values and we dont want null values in custom name text field
    }



    @Override
    public void refresh() {
        //To remove special character apart from '_' and spaces from custom name
         final String NON_CUSTOM_IDENTIFIER_REGEX = "[^_a-zA-Z0-9]*";
         final String BREAK_EXPRESSION_REGEX = "\\s+|\\/+|\\\\+";

        String shortDisplayName = getController().getCustomNameText();
        
        // A null or empty name leaves the text field untouched.
        if(shortDisplayName != null && !shortDisplayName.isEmpty()) {
            //Remove special characters and replace spaces with '_' in custom name
            shortDisplayName = shortDisplayName.replaceAll(NON_CUSTOM_IDENTIFIER_REGEX, "");
            // Whatever these two patterns match is rewritten, and the result is written back into
            // the text field.
            shortDisplayName = shortDisplayName.replaceAll(BREAK_EXPRESSION_REGEX, "_");
            txtLCDCustomName.setText(shortDisplayName);
        }  
    }

    /**
     * Helper method that allows getting the subclass of the module the viewer is created for.
     * Overrode due to the fact the module specified in the controller is of the superclass
     * IModule. When it is needed to have the IFirmwareModule for this module, it is
     * not possible without the cast.
     * @return
     */
    @Override
    public IFirmwareModule getModule() {
        IModule loadedModule = super.getModule();
        // The assert runs only with -ea; otherwise a wrong type surfaces as a ClassCastException
        // at the cast.
        assert loadedModule instanceof IFirmwareModule;
        return (IFirmwareModule) loadedModule;
    }

    /**
     * Helper method that gets the NT7603Controller from the view
     * @return
     */
    private NT7603Controller getController() {
        IModuleController controller = this.controller;
        // The assert runs only with -ea; otherwise a wrong type surfaces as a ClassCastException
        // at the cast.
        assert controller instanceof NT7603Controller;
        return (NT7603Controller) controller;
    }
}
