/*
 * Defines the JavaFX view for the DSM module, loaded from DSMView.fxml next to this class. Each
 * control is bound to a register setting through MCCSettingToken, which names the register and the
 * setting alias; some checkboxes also carry the option text given in MCCSelected. createViewer
 * builds the viewer from the FXML, and initialiseView relabels the source pin checkbox.
 * handleModSourceChange then enables or disables that checkbox from the modulation source value in
 * the token store.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

import com.microchip.mcc.core.annotation.MCCSelected;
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

public class DSMViewer extends BasePeripheralViewer
{
    //Register MDCON
    @MCCSelected("enabled") @MCCSettingToken(registerAlias = "MDCON", settingAlias = "MDEN")
    @FXML public CheckBox enableDSM;
    
    @MCCSelected("inverted") @MCCSettingToken(registerAlias = "MDCON", settingAlias = "MDOPOL")
    @FXML public CheckBox chkbxInvertOutputPolarity;
    
    @MCCSettingToken(registerAlias = "MDCON", settingAlias = "MDOE")
    @FXML public CheckBox enableOutputPin;
    
    @MCCSettingToken(registerAlias = "MDCON", settingAlias = "MDSLR")
    @FXML public CheckBox enableSlrLimit;
    
    //Modulation Source Select
    @MCCSettingToken(registerAlias = "MDSRC", settingAlias = "MDMS")
    @FXML public ComboBox<String> cmbModulationSource;
    /**
     * Gets its label in initialiseView; handleModSourceChange sets whether it is enabled, based on
     * the modulation source.
     */
    @MCCSelected("enabled") @MCCSettingToken(registerAlias = "MDSRC", settingAlias = "MDMSODIS")
    @FXML public CheckBox enableSrcPin;
    
    //Register CARH
    @MCCSelected("inverted") @MCCSettingToken(registerAlias = "MDCARH", settingAlias = "MDCHPOL")
    @FXML public CheckBox chkbxInvertPolarity;
    @MCCSelected("enabled") @MCCSettingToken(registerAlias = "MDCARH", settingAlias = "MDCHODIS")
    @FXML public CheckBox enableHCarrierPin;
    @MCCSettingToken(registerAlias = "MDCARH", settingAlias = "MDCHSYNC")
    @FXML public CheckBox chkbxSyncronizeCarrier;        
    @MCCSettingToken(registerAlias = "MDCARH", settingAlias = "MDCH")
    @FXML public ComboBox<String> cmbHighCarrier;
    
    //Register CARL
    @MCCSelected("inverted") @MCCSettingToken(registerAlias = "MDCARL", settingAlias = "MDCLPOL")
    @FXML public CheckBox chkbxLowInvertPolarity;
    @MCCSelected("enabled") @MCCSettingToken(registerAlias = "MDCARL", settingAlias = "MDCLODIS")
    @FXML public CheckBox enableLowCarrierPin;
    @MCCSettingToken(registerAlias = "MDCARL", settingAlias = "MDCLSYNC")
    @FXML public CheckBox chkbxLowSyncronizeCarrier;        
    @MCCSettingToken(registerAlias = "MDCARL", settingAlias = "MDCL")
    @FXML public ComboBox<String> cmbLowCarrier;
    
    //Load FXML View
    private static final URL fxmlResourceURL = DSMViewer.class.getResource("DSMView.fxml");
	/**
	 * The FXML URL is resolved once, relative to this class's package, and getResource gives null
	 * if the file is absent. Each call creates a new FXMLLoader from that shared URL and passes
	 * it, with the class loader, to BaseViewer.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl)
	{
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
	
	protected void initialiseView()
	{
	    enableSrcPin.setText("Enable Source Output pin");
	}
	
	/**
	 * Example: a value of "MANUAL" or "External" (case ignored) disables the source pin checkbox,
	 * and any other value enables it; with no stored value the checkbox is left as it is. The
	 * value is cast to String, so a value of another type throws ClassCastException. The method
	 * returns true in every case.
	 */
	public boolean handleModSourceChange(ITokenKey key)
    {
		if (tokenStore.hasValue(key))
        {
            String value = (String) tokenStore.getValue(key);
            if (value.equalsIgnoreCase("external")||value.equalsIgnoreCase("Manual"))
            {
            	enableSrcPin.setDisable(true);
            }
            else
            {
            	enableSrcPin.setDisable(false);
            }
        }
    	return true;
    }
}
