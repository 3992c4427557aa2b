/*
 * JavaFX viewer for the DAC module, loaded from an FXML file, with controls bound to tokens
 * through annotations. Some controls are bound to settings of the DACCON0 and DACLD registers and
 * others to custom tokens by name. initialiseView attaches float validators to the voltage fields
 * and removes controls whose setting the device does not define. The two onChange handlers enable
 * or disable the Vref+ and Vref- fields according to the reference source currently selected.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import com.microchip.mcc.core.annotation.MCCCustomToken;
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
import com.microchip.mcc.core.util.FloatValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Handles the viewer data and the GUI
 *
 */
public class DAC10BITViewer extends BasePeripheralViewer {

    /**
     * Bound to the DACEN setting of DACCON0 and also marked with MCCSelected "enabled".
     */
    @MCCSelected("enabled")
    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACEN")
    @FXML
    public CheckBox enableDAC10BIT;
    
    @MCCHelpMap(helpTopicMapId="mcu8_dac_controls_outputval")
    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACOE")
    @FXML
    public CheckBox enableDACOUT;
    
    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACOE1")
    @FXML
    public CheckBox enableDACOUT1;
    
    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACOE2")
    @FXML
    public CheckBox enableDACOUT2;
    
    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACFM")
    @FXML
    public ComboBox<String> refFormat;

    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACPSS")
    @FXML
    public ComboBox<String> positiveSelect;
    
    @MCCSettingToken(registerAlias="DACCON0", settingAlias="DACNSS")
    @FXML
    public ComboBox<String> negativeSelect;
    
    @MCCSettingToken(registerAlias="DACLD", settingAlias="DACLD")
    @FXML
    public ComboBox<String> doubleBuffer;
    
    /**
     * Custom tokens are bound by name rather than by register; "refVdd" and "refRequiredRef" are
     * the same names the publisher uses for its value topics.
     */
    @MCCCustomToken("refVdd")
    @FXML
    public TextField tfVdd;

    @MCCCustomToken("refPosRef")
    @FXML
    public TextField tfVrefPlus;

    @MCCCustomToken("refNegRef")
    @FXML
    public TextField tfVrefMinus;
    
    @MCCHelpMap(helpTopicMapId="mcu8_dac_controls_reqref")
    @MCCCustomToken("refRequiredRef")
    @FXML
    public TextField tfReqRef;
    
    /**
     * Shows the "refActualRef" custom token; the user does not edit it through a text field.
     */
    @MCCCustomToken("refActualRef")
    @FXML
    public Label lblActualRef;

    /**
     * These labels and the two grid panes carry no token binding; initialiseView needs them so it
     * can remove labels together with their controls.
     */
    @FXML
    public Label dbuffer;

    @FXML
    public Label nselect;
    
    @FXML
    public Label vrefn;

    @FXML
    public GridPane gridPane1;
    
    @FXML
    public GridPane gridPane2;
    
    /**
     * Resolved relative to this class's package, once per class load.
     */
    private static final URL fxmlResourceURL = DAC10BITViewer.class.getResource("DAC10BITView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * Loads/Refreshes the GUI elements when the viewer is initialized
     */
    protected void initialiseView() {

        // Restricts the four voltage text fields to floating-point input.
        setValidator(tfReqRef, new FloatValidator());
        setValidator(tfVdd, new FloatValidator());
        setValidator(tfVrefPlus, new FloatValidator());
        setValidator(tfVrefMinus, new FloatValidator());
        
        // When the device has no negative source select, the combo box, its label, and the Vref-
        // label and field are all removed from the layout.
        if(getTokenManager().getSettingKeyForAlias("DACNSS") == null) {
            gridPane1.getChildren().remove(negativeSelect);
            gridPane1.getChildren().remove(nselect);
            gridPane2.getChildren().remove(vrefn);
            gridPane2.getChildren().remove(tfVrefMinus);
        }
                
        // Each absent setting removes only its own controls; the rest of the layout is untouched.
        if(getTokenManager().getSettingKeyForAlias("DACLD") == null) {
            gridPane1.getChildren().remove(doubleBuffer);
            gridPane1.getChildren().remove(dbuffer);
        }
        
        if(getTokenManager().getSettingKeyForAlias("DACOE") == null) {
            gridPane1.getChildren().remove(enableDACOUT);
        }
        
        if(getTokenManager().getSettingKeyForAlias("DACOE1") == null) {
            gridPane1.getChildren().remove(enableDACOUT1);
        }
        
        if(getTokenManager().getSettingKeyForAlias("DACOE2") == null) {
            gridPane1.getChildren().remove(enableDACOUT2);
        }
    }

    /**
     * onChange function for the positive reference voltage select combo box
     * */
    @MCCOnChangeFunction(registerAlias="DACCON0", settingAlias="DACPSS")
    public void positiveReferenceOnChange(ITokenKey key) {
        // A null key or a key with no stored value leaves the field as it is.
        if (null == key) {
            return;
        }
        if (tokenStore.hasValue(key)) {
            String keyValue = (String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            // Only "Vref+" (case-insensitive) enables the Vref+ field. "Vdd" and any other source
            // disable it; for example, a value of "FVR" disables the field.
            if (keyValue.equalsIgnoreCase("Vdd")) {
                tfVrefPlus.setDisable(true);
            }
            else if (keyValue.equalsIgnoreCase("Vref+")) {
                tfVrefPlus.setDisable(false);
            }
            else {
                tfVrefPlus.setDisable(true);
            }
        }
    }
    
    /**
     * onChange function for the negative reference voltage select combo box
     * */
    @MCCOnChangeFunction(registerAlias="DACCON0", settingAlias="DACNSS")
    public void negativeReferenceOnChange(ITokenKey key) {
        if (null == key) {
            return;
        }
        if (tokenStore.hasValue(key)) {
            String keyValue = (String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            // "Vss" disables the Vref- field, while "Vref-" or any value ending in "REF0-" or
            // "REF1-" enables it; for example, "DACREF0-" enables it. The endsWith checks are
            // case-sensitive. Any other value leaves the field's current state unchanged, unlike
            // the positive handler, which disables the field for unmatched values.
            if (keyValue.equalsIgnoreCase("Vss")) {
                tfVrefMinus.setDisable(true);
            }
            else if (keyValue.equalsIgnoreCase("Vref-") || keyValue.endsWith("REF0-") || keyValue.endsWith("REF1-")) {
                tfVrefMinus.setDisable(false);
            }
        }
    }
    
}
