/*
 * JavaFX pane for the voltage-reference settings shared by all ADC channels. displayTokens must be
 * called before the pane is used. It stores the viewer and token manager, then loads
 * ADCCommonNode.fxml with this object as both root and controller so the @FXML fields get filled.
 * It then binds each reference setting present on the device to its combo box through the viewer.
 * Settings the device lacks are skipped, leaving their combo boxes unbound.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class ADCCommonNode extends AnchorPane {

    private ADCViewer viewer;
    private PeripheralTokenManager tokenKeys;
    /**
     * Resolved relative to this class's package. If the FXML is missing, this is null, and load
     * fails inside the try in displayTokens.
     */
    private final static URL fxmlResourceURL = ADCCommonNode.class.getResource("ADCCommonNode.fxml");
    @FXML
    public ComboBox<String> posVoltRef;
    @FXML
    public ComboBox<String> negVoltRef;
    @FXML
    public ComboBox<String> voltRef;
    @FXML
    public Label posVrefLabel;
    @FXML
    public Label negVrefLabel;
    @FXML
    public Label vrefLabel;
    
    protected void displayTokens(ADCViewer viewer, PeripheralTokenManager tokenKeys) {
        this.viewer = viewer;
        this.tokenKeys = tokenKeys;
        
        try {
            FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
            // Both controller and root must be set before load, so that the FXML builds into this
            // pane and injects into these fields.
            loader.setController(this);
            loader.setRoot(this);
            loader.load();

            // Must follow load, because addSettings hands the injected combo boxes to the viewer.
            addSettings(); 
           
        } catch (Exception ex) {
            // Any failure, in loading or in addSettings, is logged and not rethrown, leaving the
            // pane partly or wholly empty.
            BaseLoggingService.Log.LogException(Level.SEVERE, "Unhandled Exception form start", ex);
        }
    }

    private void addSettings() {       
        // Each setting is looked up by alias; a null key means the device lacks it.
        SettingKey pvcfgKey = tokenKeys.getSettingKeyForAlias("PVCFG");
        if (pvcfgKey != null) {
            // Option names come from the PVCFG entry under ADCON2. The chained gets expect both to
            // exist whenever the alias does; otherwise they throw NullPointerException, which is
            // caught in displayTokens.
            Set<String> optionNames = tokenKeys.getRegisterSettingOptionKeyMap().get("ADCON2").get("PVCFG").keySet();
            viewer.addControlToMap(pvcfgKey, posVoltRef, optionNames);                
        }
        
        SettingKey nvcfgKey = tokenKeys.getSettingKeyForAlias("NVCFG0");
        if (nvcfgKey != null) {
            // The alias NVCFG0 is also the key used under ADCON2.
            Set<String> optionNames = tokenKeys.getRegisterSettingOptionKeyMap().get("ADCON2").get("NVCFG0").keySet();
            viewer.addControlToMap(nvcfgKey, negVoltRef, optionNames);                
        }
        
        SettingKey vcfgKey = tokenKeys.getSettingKeyForAlias("VCFG");
        if (vcfgKey != null) {
            // Each reference is handled on its own, so a device may fill any subset of the three
            // boxes.
            Set<String> optionNames = tokenKeys.getRegisterSettingOptionKeyMap().get("ADCON2").get("VCFG").keySet();
            viewer.addControlToMap(vcfgKey, voltRef, optionNames);                
        }
    }
}
