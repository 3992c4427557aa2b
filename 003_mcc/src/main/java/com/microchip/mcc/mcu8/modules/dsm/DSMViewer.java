/*
 * Binds the DSM settings form, loaded from DSMView.fxml, to the device's setting tokens.
 * FXMLLoader injects each @FXML control, and its MCCSettingToken annotation ties it to the setting
 * alias named there. The three polarity checkboxes also carry MCCSelected with the value inverted.
 */
package com.microchip.mcc.mcu8.modules.dsm;

import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class DSMViewer extends BasePeripheralViewer {

    @MCCSettingToken(settingAlias = "MDEN")
    @FXML
    public CheckBox enableDSM;

    @MCCSelected("inverted")
    @MCCSettingToken(settingAlias = "MDOPOL")
    @FXML
    public CheckBox chkbxInvertOutputPolarity;

    @MCCSettingToken(settingAlias = "MDMS")
    @FXML
    public ComboBox<String> cmbModulationSource;    
    
    @MCCSelected("inverted")
    @MCCSettingToken(settingAlias = "MDCHPOL")
    @FXML
    public CheckBox chkbxInvertPolarity;

    @MCCSettingToken(settingAlias = "MDCHSYNC")
    @FXML
    public CheckBox chkbxSyncronizeCarrier;

    @MCCSettingToken(settingAlias = "MDCH")
    @FXML
    public ComboBox<String> cmbHighCarrier;    

    @MCCSelected("inverted")
    @MCCSettingToken(settingAlias = "MDCLPOL")
    @FXML
    public CheckBox chkbxLowInvertPolarity;
    
    @MCCSettingToken(settingAlias = "MDCLSYNC")
    @FXML
    public CheckBox chkbxLowSyncronizeCarrier;
    
    @MCCSettingToken(settingAlias = "MDCL")
    @FXML
    public ComboBox<String> cmbLowCarrier;    
    
    /**
     * Resolved relative to this class's package, so the FXML file has to sit beside this class
     * under the same name.
     */
    private static final URL fxmlResourceURL = DSMViewer.class.getResource("DSMView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The viewer is built from that FXML using the supplied class loader. The module argument
        // plays no part in the call.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    protected void initialiseView() {

    }
}
