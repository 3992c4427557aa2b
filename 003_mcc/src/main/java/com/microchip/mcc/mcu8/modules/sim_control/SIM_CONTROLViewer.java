/*
 * Builds a JavaFX settings panel from an FXML file and hides the PWM enable and reload checkboxes
 * that the current configuration has no setting for. Each per-PWM checkbox is annotated with a
 * register alias (PWMEN or PWMLD) and a setting alias. initialiseView looks up the same setting
 * aliases in the token manager and removes the matching checkbox from its grid when a lookup
 * returns null. Two "all" checkboxes are tied to the custom tokens allPwm and reloadAllPwm. When
 * either token changes, its handler turns the matching group of eight checkboxes on or off
 * together.
 */
package com.microchip.mcc.mcu8.modules.sim_control;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

public class SIM_CONTROLViewer extends BasePeripheralViewer {

    /**
     * Bound to the custom token "allPwm" rather than to a register setting, so changes to it reach
     * handleSimAllPWMOnChange through the matching MCCOnSetFunction name.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCCustomToken(value = "allPwm") 
    @FXML
    public CheckBox chkbxEnableAll;
    
    /**
     * The eight enable checkboxes share register alias PWMEN. Each setting alias here must match
     * the string looked up in initialiseView, or the box will be kept or removed wrongly.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "PWM1EN_A")
    @FXML
    public CheckBox chkbxEnablePWM1;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "PWM2EN_A")
    @FXML
    public CheckBox chkbxEnablePWM2;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "PWM3EN_A")
    @FXML
    public CheckBox chkbxEnablePWM3;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "PWM4EN_A")
    @FXML
    public CheckBox chkbxEnablePWM4;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "MPWM5EN")
    @FXML
    public CheckBox chkbxEnablePWM5;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "MPWM6EN")
    @FXML
    public CheckBox chkbxEnablePWM6;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "MPWM11EN")
    @FXML
    public CheckBox chkbxEnablePWM11;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_enable")
    @MCCSettingToken(registerAlias = "PWMEN", settingAlias = "MPWM12EN")
    @FXML
    public CheckBox chkbxEnablePWM12;
    
    /**
     * Bound to the custom token "reloadAllPwm", whose changes are handled by
     * handleSimAllReloadOnChange.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCCustomToken(value = "reloadAllPwm") 
    @FXML
    public CheckBox chkbxReloadAll;
    
    /**
     * The reload checkboxes use register alias PWMLD and also carry MCCSelected("load"), which the
     * enable checkboxes do not. Their setting aliases are repeated in initialiseView.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "PWM1LDA_A")
    @FXML
    public CheckBox chkbxReloadPWM1;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "PWM2LDA_A")
    @FXML
    public CheckBox chkbxReloadPWM2;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "PWM3LDA_A")
    @FXML
    public CheckBox chkbxReloadPWM3;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "PWM4LDA_A")
    @FXML
    public CheckBox chkbxReloadPWM4;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "MPWM5LD")
    @FXML
    public CheckBox chkbxReloadPWM5;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "MPWM6LD")
    @FXML
    public CheckBox chkbxReloadPWM6;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "MPWM11LD")
    @FXML
    public CheckBox chkbxReloadPWM11;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_simcontrol_controls_reload")
    @MCCSelected(value="load") 
    @MCCSettingToken(registerAlias = "PWMLD", settingAlias = "MPWM12LD")
    @FXML
    public CheckBox chkbxReloadPWM12;
    
    /**
     * initialiseView removes reload checkboxes from this grid's child list. A checkbox nested
     * deeper in the FXML would not be a direct child, so the remove would change nothing and the
     * box would stay visible.
     */
    @FXML
    public GridPane gpEnableReloadBuff;
    
    /**
     * Parent grid for the enable checkboxes, with the same direct-child requirement as
     * gpEnableReloadBuff.
     */
    @FXML
    public GridPane gpEnablePWM;
    
    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class in the
     * same resource path. getResource returns null if it is absent.
     */
    private static final URL fxmlResourceURL = SIM_CONTROLViewer.class.getResource("SIM_CONTROLView.fxml");
    
    /**
     * Builds the viewer by handing an FXMLLoader for the shared FXML URL and the given class
     * loader to BaseViewer.createViewer.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
    
    /**
     * Decides visibility by alias lookup alone. For example, if only PWM1EN_A through PWM4EN_A
     * resolve, the boxes for PWM5, PWM6, PWM11 and PWM12 are removed, leaving four in gpEnablePWM.
     * Removed boxes stay referenced by their fields.
     */
    @Override
    protected void initialiseView() {       
        // Enables
        SettingKey selectPWM1 = getTokenManager().getSettingKeyForAlias("PWM1EN_A");
        SettingKey selectPWM2 = getTokenManager().getSettingKeyForAlias("PWM2EN_A");
        SettingKey selectPWM3 = getTokenManager().getSettingKeyForAlias("PWM3EN_A");
        SettingKey selectPWM4 = getTokenManager().getSettingKeyForAlias("PWM4EN_A");
        SettingKey selectPWM5 = getTokenManager().getSettingKeyForAlias("MPWM5EN");
        SettingKey selectPWM6 = getTokenManager().getSettingKeyForAlias("MPWM6EN");
        SettingKey selectPWM11 = getTokenManager().getSettingKeyForAlias("MPWM11EN");
        SettingKey selectPWM12 = getTokenManager().getSettingKeyForAlias("MPWM12EN");
        // Reloads
        SettingKey selectReloadPWM1 = getTokenManager().getSettingKeyForAlias("PWM1LDA_A");
        SettingKey selectReloadPWM2 = getTokenManager().getSettingKeyForAlias("PWM2LDA_A");
        SettingKey selectReloadPWM3 = getTokenManager().getSettingKeyForAlias("PWM3LDA_A");
        SettingKey selectReloadPWM4 = getTokenManager().getSettingKeyForAlias("PWM4LDA_A");
        SettingKey selectReloadPWM5 = getTokenManager().getSettingKeyForAlias("MPWM5LD");
        SettingKey selectReloadPWM6 = getTokenManager().getSettingKeyForAlias("MPWM6LD");
        SettingKey selectReloadPWM11 = getTokenManager().getSettingKeyForAlias("MPWM11LD");
        SettingKey selectReloadPWM12 = getTokenManager().getSettingKeyForAlias("MPWM12LD");
        
        // ENABLE PWM
        if (selectPWM1 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM1);
        }
        if (selectPWM2 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM2);
        }
        if (selectPWM3 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM3);
        }
        if (selectPWM4 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM4);
        }
        if (selectPWM5 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM5);
        }
        if (selectPWM6 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM6);
        }
        if (selectPWM11 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM11);
        }
        if (selectPWM12 == null) {
            gpEnablePWM.getChildren().remove(chkbxEnablePWM12);
        }
        
        // ENABLE RELOAD BUFFER
        if (selectReloadPWM1 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM1);
        }
        if (selectReloadPWM2 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM2);
        }
        if (selectReloadPWM3 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM3);
        }
        if (selectReloadPWM4 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM4);
        }
        if (selectReloadPWM5 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM5);
        }
        if (selectReloadPWM6 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM6);
        }
        if (selectReloadPWM11 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM11);
        }
        if (selectReloadPWM12 == null) {
            gpEnableReloadBuff.getChildren().remove(chkbxReloadPWM12);
        }
    }    
    
    
    @MCCOnSetFunction(custom = "allPwm")
    public void handleSimAllPWMOnChange(ITokenKey modeKey) {
    // getValue must not return null here, because a switch on a null String throws
    // NullPointerException.
    String value = this.getValue(modeKey);
        switch (value) {
            // The string comparison is exact and case-sensitive, so only "enabled" and "disabled"
            // change anything.
            case "enabled":  
                this.chkbxEnablePWM1.setDisable(false);
                this.chkbxEnablePWM2.setDisable(false);
                this.chkbxEnablePWM3.setDisable(false);
                this.chkbxEnablePWM4.setDisable(false);
                this.chkbxEnablePWM5.setDisable(false);
                this.chkbxEnablePWM6.setDisable(false);
                this.chkbxEnablePWM11.setDisable(false);
                this.chkbxEnablePWM12.setDisable(false);
                break;
            case "disabled":
                this.chkbxEnablePWM1.setDisable(true);
                this.chkbxEnablePWM2.setDisable(true);
                this.chkbxEnablePWM3.setDisable(true);
                this.chkbxEnablePWM4.setDisable(true);
                this.chkbxEnablePWM5.setDisable(true);
                this.chkbxEnablePWM6.setDisable(true);
                this.chkbxEnablePWM11.setDisable(true);
                this.chkbxEnablePWM12.setDisable(true);
                break;
            // Any other value leaves every checkbox's disabled state as it was.
            default:
                break;
        }
    }
    
    
    @MCCOnSetFunction(custom = "reloadAllPwm")
    public void handleSimAllReloadOnChange(ITokenKey modeKey) {
    // The same non-null requirement applies as in handleSimAllPWMOnChange.
    String value = this.getValue(modeKey);
        switch (value) {
            case "enabled":  
                this.chkbxReloadPWM1.setDisable(false);
                this.chkbxReloadPWM2.setDisable(false);
                this.chkbxReloadPWM3.setDisable(false);
                this.chkbxReloadPWM4.setDisable(false);
                this.chkbxReloadPWM5.setDisable(false);
                this.chkbxReloadPWM6.setDisable(false);
                this.chkbxReloadPWM11.setDisable(false);
                this.chkbxReloadPWM12.setDisable(false);
                break;
            case "disabled":
                this.chkbxReloadPWM1.setDisable(true);
                this.chkbxReloadPWM2.setDisable(true);
                this.chkbxReloadPWM3.setDisable(true);
                this.chkbxReloadPWM4.setDisable(true);
                this.chkbxReloadPWM5.setDisable(true);
                this.chkbxReloadPWM6.setDisable(true);
                this.chkbxReloadPWM11.setDisable(true);
                this.chkbxReloadPWM12.setDisable(true);
                break;
            // Unrecognised values leave the reload checkboxes untouched, matching the enable
            // handler.
            default:
                break;
        }
    }
}
