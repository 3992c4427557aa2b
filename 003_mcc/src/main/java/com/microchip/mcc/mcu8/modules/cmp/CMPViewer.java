/*
 * JavaFX view for a comparator peripheral, loaded from CMPView.fxml, whose controls are tied to
 * setting tokens by annotations naming setting and register aliases. createViewer builds it
 * through BaseViewer with an FXMLLoader over that resource. initialiseView removes from the grids
 * each listed control that is absent from controlKeyMap's values, so a device lacking a setting
 * shows no control for it, and hides the reference source pair. Two change handlers then follow
 * token values: one enables the edge-selection controls only while the CI interrupt is enabled,
 * the other shows the reference source combo box when the positive input is CVref and a CRSEL
 * setting exists.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

/**
 * File: CMPViewer.java
 *
 * CMP Viewer for the UI.
 */
@ViewerSource("CMPView.fxml")
public class CMPViewer extends BasePeripheralViewer
{
    @MCCSettingToken(settingAlias="CON")
    @FXML
    public CheckBox comparatorEnable;
    
    @MCCSelected("synchronous")
    @MCCSettingToken(settingAlias="CSYNC")
    @FXML
    public CheckBox synchronousModeEnable;
    
    @MCCSelected("lo_speed")            
    @MCCSettingToken(settingAlias="CSP")
    @FXML
    public CheckBox lowPowerModeEnable;
    
    @MCCSelected("filtered")            
    @MCCSettingToken(settingAlias="CZLF")
    @FXML
    public CheckBox chkZeroLatencyFilter;

    @MCCSelected("COUT_pin")            
    @MCCSettingToken(settingAlias="COE")
    @FXML
    public CheckBox chkEnableOutputPin;
    
    @MCCSettingToken(settingAlias="CHYS")
    @FXML
    public CheckBox comparatorHysteresisEnable;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_cmp_positiveinput")
    @MCCSettingToken(settingAlias="CPCH")
    @FXML
    public ComboBox<String> positiveInputEnableChoice;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_cmp_negativeinput")
    @MCCSettingToken(settingAlias="CNCH")
    @FXML
    public ComboBox<String> negativeInputEnableChoice;
    
    /**
     * These two buttons carry no token annotation; the CPOL setting is bound on the outputPolarity
     * ToggleGroup instead.
     */
    @FXML
    public RadioButton invertedSelection;
    
    @FXML
    public RadioButton nonInvertedSelection;
    
    @MCCSettingToken(settingAlias="CPOL")
    @FXML
    public ToggleGroup outputPolarity;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_cmp_edgetriggeredinterrupt")
    @MCCSelected("intFlag_pos")
    @MCCSettingToken(settingAlias="CINTP")
    @FXML
    public CheckBox risingEdgeSelection;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_cmp_edgetriggeredinterrupt")
    @MCCSelected("intFlag_neg")            
    @MCCSettingToken(settingAlias="CINTN")
    @FXML
    public CheckBox fallingEdgeSelection;

    /**
     * Two interrupt-enable checkboxes cover the CI and CMPI register aliases; initialiseView
     * removes whichever one is not bound.
     */
    @MCCSettingToken(registerAlias="CI", settingAlias="enable")
    @FXML
    public CheckBox comparatorInterruptEnable;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_cmp_edgetriggeredinterrupt")
    @MCCSettingToken(registerAlias="CMPI", settingAlias="enable")
    @FXML
    public CheckBox comparatorInterruptEnable2;
    
    @FXML
    public GridPane gpAll;
    
    @FXML
    public Label interruptFlagSetSelectionLabel;

    @MCCSettingToken(settingAlias="CRSEL")
    @FXML
    public ComboBox<String> cmbRefSource;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_cmp_positiveinput")
    @FXML
    public Label labelPosSelect;
    
    @FXML
    public GridPane gpInterrupt;
    
    /**
     * Resolved relative to this class's package, the same file named in ViewerSource.
     */
    private static final URL fxmlResourceURL = CMPViewer.class.getResource("CMPView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

        // A new FXMLLoader is made per call, so each viewer gets its own control instances.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
    
     public void initialiseView() {
         // Each interrupt checkbox that is not bound is removed.
         if (!controlKeyMap.values().contains(comparatorInterruptEnable))
         {
             // Remove the unused interrupt checkbox
             gpInterrupt.getChildren().remove(comparatorInterruptEnable);
         } 
         if (!controlKeyMap.values().contains(comparatorInterruptEnable2))
         {
             // Remove the unused interrupt checkbox
             gpInterrupt.getChildren().remove(comparatorInterruptEnable2);
         }        
         // Feature checkboxes live in gpAll, while interrupt-related controls are removed from
         // gpInterrupt.
         if (!controlKeyMap.values().contains(lowPowerModeEnable))
         {
            gpAll.getChildren().remove(lowPowerModeEnable);
         }
         if (!controlKeyMap.values().contains(chkZeroLatencyFilter))
         {
            gpAll.getChildren().remove(chkZeroLatencyFilter);
         }
         if (!controlKeyMap.values().contains(chkEnableOutputPin))
         {
            gpAll.getChildren().remove(chkEnableOutputPin);
         }
         if (!controlKeyMap.values().contains(risingEdgeSelection))
         {
             gpInterrupt.getChildren().remove(risingEdgeSelection);
         }
         if (!controlKeyMap.values().contains(fallingEdgeSelection))
         {
             gpInterrupt.getChildren().remove(fallingEdgeSelection);
         }
         // The shared label goes only when both edge checkboxes are unbound; if either remains,
         // the label stays.
         if (!controlKeyMap.values().contains(risingEdgeSelection) && !controlKeyMap.values().contains(fallingEdgeSelection))
         {
             gpInterrupt.getChildren().remove(interruptFlagSetSelectionLabel);
         }
         if (!controlKeyMap.values().contains(synchronousModeEnable))
         {
             gpAll.getChildren().remove(synchronousModeEnable);
         }
         if (!controlKeyMap.values().contains(comparatorHysteresisEnable))
         {
             gpAll.getChildren().remove(comparatorHysteresisEnable);
         }

         //If choosing externalVRef, content assist combo box appears
         // to allow the option to select more.
         cmbRefSource.setVisible(false);
         // Hidden as a pair with the combo box; only handlePosRefChange makes them visible again.
         labelPosSelect.setVisible(false);
    }
     
    @MCCOnChangeFunction(registerAlias="CI", settingAlias="enable")
    public void handleEnableCmpISROnChange(ITokenKey key)
    {
        // Reads the changed value from the project token store; only the CI alias triggers this
        // handler.
        String value = (String)(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key));
        // When the value matches ENABLED ignoring case, setDisable(false) makes the label and both
        // edge checkboxes editable; any other value disables all three.
        interruptFlagSetSelectionLabel.setDisable(!(value.equalsIgnoreCase(ENABLED)));
        risingEdgeSelection.setDisable(!(value.equalsIgnoreCase(ENABLED)));
        fallingEdgeSelection.setDisable(!(value.equalsIgnoreCase(ENABLED)));
    }    
          
    @MCCOnChangeFunction(settingAlias = "CPCH")
    public void handlePosRefChange(ITokenKey key)
    {
        String value;
        // The controller's token manager is cast to PeripheralTokenManager to look up the CRSEL
        // alias below.
        PeripheralTokenManager tokenKeys = (PeripheralTokenManager)(module.getController().getTokenManager());
        // A null key, a key missing from the store, or a key with no value leaves the current
        // visibility unchanged.
        if(key != null && tokenStore.hasKey(key))
        {
            if (tokenStore.hasValue(key)) 
            {
                value = ((String)(tokenStore.getValue(key)));
                // Without a CRSEL setting the combo box stays hidden as initialiseView left it;
                // with one, a value of cvref in any case shows both controls and any other option
                // hides them again.
                if(tokenKeys.getSettingKeyForAlias("CRSEL") != null)
                {
                    // Turn on the Content assist combo box for external reference
                    cmbRefSource.setVisible(value.equalsIgnoreCase("CVref"));
                    labelPosSelect.setVisible(value.equalsIgnoreCase("CVref"));
                }
            }
        }
    }
}
