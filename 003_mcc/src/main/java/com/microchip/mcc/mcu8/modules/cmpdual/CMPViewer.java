/*
 * Binds the comparator's JavaFX form to module settings. Each annotated control is tied to a
 * setting alias, and a change handler on the mode setting enables the input selector in one mode
 * only. The four radio buttons are injected by FXML but carry no setting binding of their own
 * here.
 */
package com.microchip.mcc.mcu8.modules.cmpdual;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

public class CMPViewer extends BasePeripheralViewer {

    @MCCSettingToken(settingAlias = "CM")
    @FXML
    public ComboBox<String> modeCMP;

    @MCCSettingToken(settingAlias = "CIS")
    @FXML
    public ComboBox<String> inputCMP;

    @MCCSettingToken(settingAlias = "C1INV")
    @FXML
    public ToggleGroup polarityCMP1;
    
    @MCCSettingToken(settingAlias = "C2INV")
    @FXML
    public ToggleGroup polarityCMP2;
    
    @MCCSettingToken(registerAlias = "CMI", settingAlias = "enable")
    @FXML
    public CheckBox enableCMPInterrupt;

    @FXML
    public RadioButton invertedCMP1;

    @FXML
    public RadioButton nonInvertedCMP1;
    
    @FXML
    public RadioButton invertedCMP2;

    @FXML
    public RadioButton nonInvertedCMP2;

    /**
     * Resolved once, relative to this class's package. createViewer passes it to a new FXMLLoader
     * on every call and does not use moduleInstance.
     */
    private static final URL fxmlResourceURL = CMPViewer.class.getResource("CMPView.fxml");
    
    @Override
    public void initialiseView() {
    }

    // The input selection only applies in the four-input multiplexed mode
    @MCCOnChangeFunction(settingAlias = "CM")
    public void handleCMPmode(ITokenKey key) {
        // The setting value must be a non-null String; otherwise the cast or the equals call
        // throws.
        final String value = (String) tokenStore.getValue(key);
        // Any other mode string, including an unrecognised one, disables the selector.
        if(value.equals("Four_inputs_multiplexed")){
            inputCMP.setDisable(false);
        } else {
            inputCMP.setDisable(true);
        }
    }
    
    
    /**
     * Loads the .fxml view
     *
     * @param moduleInstance
     * @param cl
     */
    public static IModuleViewer createViewer(IModule moduleInstance, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

}
