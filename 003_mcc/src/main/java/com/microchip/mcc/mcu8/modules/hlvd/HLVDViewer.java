/*
 * Defines the JavaFX panel for HLVD settings, loaded from HLVDView.fxml beside this class. Each
 * annotated control names the setting alias, and where given the register alias, that it edits.
 * initialiseView then adds tooltips and removes controls for settings the current device lacks.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSelected;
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
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

public class HLVDViewer extends BasePeripheralViewer {

    /**
     * The checkbox's selected state stands for the HLVDEN value "enabled".
     */
    @MCCSelected("enabled")
    @MCCSettingToken(settingAlias = "HLVDEN")
    @FXML
    public CheckBox enable;

    @MCCHelpMap(helpTopicMapId = "mcu8_hlvd_controls_trippoint")
    @MCCSettingToken(settingAlias = "HLVDL")
    @FXML
    public ComboBox<String> comboHLVDL;

    @MCCSettingToken(registerAlias = "HLVDCON", settingAlias = "VDIR")
    @FXML
    public ComboBox<String> comboVDIR;

    /**
     * Bound to the enable setting of the HLVDI interrupt entry, the same interrupt name the
     * controller uses.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_hlvd_controls_tirvst")
    @MCCSettingToken(registerAlias = "HLVDI", settingAlias = "enable")
    @FXML
    public CheckBox enableInterrupt;

    @MCCSettingToken(settingAlias = "HLVDINTL")
    @FXML
    public CheckBox negativeIntEnable;

    @MCCSettingToken(settingAlias = "HLVDINTH")
    @FXML
    public CheckBox positiveIntEnable;

    @FXML
    public GridPane gpHLVD;
    @FXML
    public Label lbVoltChnageDir;

    /**
     * Resolved relative to this class's package when the class is loaded.
     */
    private static final URL fxmlResourceURL = HLVDViewer.class.getResource("HLVDView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call gets a fresh FXMLLoader over the same FXML resource.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    protected void initialiseView() {

        this.enableInterrupt.setTooltip(new Tooltip("Enable the HLVD interrupt"));
        this.enable.setTooltip(new Tooltip("High/Low - Voltage Detect Power Enable"));
        this.comboHLVDL.setTooltip(new Tooltip("Voltage Detection Level"));
        this.comboVDIR.setTooltip(new Tooltip("Voltage Direction Magnitude"));
        // Looked up by alias only; a null result means this device has no such setting.
        SettingKey negativeInt = getTokenManager().getSettingKeyForAlias("HLVDINTL");
        SettingKey positiveInt = getTokenManager().getSettingKeyForAlias("HLVDINTH");
        SettingKey tripVoltage = getTokenManager().getSettingKeyForAlias("VDIR");

        // Hide controls for settings the device does not have
        if (negativeInt == null) {
            gpHLVD.getChildren().remove(negativeIntEnable);
        }
        if (positiveInt == null) {
            gpHLVD.getChildren().remove(positiveIntEnable);
        }
        if (tripVoltage == null) {
            // The VDIR combo and its label are removed together, so no label is left without its
            // control.
            gpHLVD.getChildren().remove(comboVDIR);
            gpHLVD.getChildren().remove(lbVoltChnageDir);
        }

    }
}
