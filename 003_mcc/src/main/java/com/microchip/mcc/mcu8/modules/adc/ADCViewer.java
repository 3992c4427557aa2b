/*
 * Binds the ADC module's JavaFX form to MCC tokens. Each annotated field ties a control to a
 * setting, register or custom token, and the base viewer loads the layout from ADCView.fxml beside
 * this class. initialiseView removes each control pair whose alias the device's token manager
 * lacks, attaches count and time validators, then builds the channel table; reinitialiseView only
 * rebuilds the table. Token changes arrive in changeDisplay, which tries channel keys first
 * (adding, replacing or dropping rows in the Table) and then pin custom-name keys (renaming a
 * row). The channel handlers rely on initialiseTable having set adcController, pinManager and
 * table.
 */
package com.microchip.mcc.mcu8.modules.adc;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;

/**
 * Contains the controllers associated with the GUI View for the ADC Module.
 *
 */
public class ADCViewer extends BasePeripheralViewer  {

    // Fields -------------------------------------------------------------------------------------
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken(KeyConstants.CUST_SAMPLING_FREQ)
    @FXML
    public Label samplingFrequency;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken(KeyConstants.CUST_CONVERSION_TIME)
    @FXML
    public Label conversionTime;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken(KeyConstants.CUST_DEFAULT_TAD_VALUE)
    @FXML
    public Label convTimeLbl;
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken(KeyConstants.CUST_TAD_VALUE)
    @FXML
    public Label tadValue;
    
    /**
     * Tied to the ADON setting of register ADCON0 and paired with the option value "enabled"
     * through MCCSelected.
     */
    @MCCSelected("enabled")
    @MCCSettingToken(registerAlias = "ADCON0", settingAlias = "ADON")
    @FXML
    public CheckBox enableADC;

    /**
     * Every change of this ADCS setting runs handleLocalClockSelection, which decides whether
     * clkSelect can be used.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCSettingToken(settingAlias = "ADCS")
    @FXML
    public ComboBox<String> clockSrc;
    
    /**
     * Removed with lbAdClk when the device has no ADCCS setting; while present it is enabled only
     * when ADCS reads FOSC/ADCLK.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCSettingToken(settingAlias = "ADCCS")
    @FXML
    public ComboBox<String> clkSelect;
    
    @FXML
    public Label lbAdClk;
    
    /**
     * Its tooltip is replaced by setToolTip each time the ADFM setting changes.
     */
    @MCCSettingToken(settingAlias = "ADFM")
    @FXML
    public ComboBox<String> resultAlign;
    
    @FXML
    public Label lbresultAlign;
    
    @MCCSettingToken(settingAlias = "ADPREF")
    @FXML
    public ComboBox<String> posRef;
    @FXML
    public Label lbposRef;
    @MCCSettingToken(settingAlias = "ADNREF")
    @FXML
    public ComboBox<String> negRef;
    @FXML
    public Label lbNegRef;
    
    /**
     * Bound to the VCFG0 setting and removed with its label when the device has no such alias;
     * cmbNegRefFrJ60 does the same for VCFG1.
     */
    @MCCSettingToken(settingAlias = "VCFG0")
    @FXML
    public ComboBox<String> cmbPosRefFrJ60;
    @FXML
    public Label lbPosRefFrJ60;
    
    @MCCSettingToken(settingAlias = "VCFG1")
    @FXML
    public ComboBox<String> cmbNegRefFrJ60;
    @FXML
    public Label lbNegRefFrJ60;
    
    @MCCSettingToken(settingAlias = "ADCAL")
    @FXML
    public ComboBox<String> cmbADCalibration;
    @FXML
    public Label lbCalibration;

    
    @MCCSettingToken(settingAlias = "TRIGSEL")
    @FXML
    public ComboBox<String> autoTrigger;
    @FXML
    public Label lbAutoTrigger;

    @MCCSettingToken(settingAlias = "ADACT")
    @FXML
    public ComboBox<String> cmbAutoTriggerADACT;
    @FXML
    public Label lbAutoTriggerADACT;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCSettingToken(settingAlias = "ACQT")
    @FXML 
    public ComboBox<String> acqTime;
    @FXML 
    public Label AcqTimeLabel;
    
    
    @MCCSettingToken(registerAlias = "ADI", settingAlias = "enable")
    @FXML
    public CheckBox enableInterrupt;
    
    @FXML
    public TitledPane hardwareSettings;

     /**
      * Bound to ADDSEN of AADCON3 and paired with the option value "Multiple conversion" through
      * MCCSelected.
      */
     @MCCSelected("Multiple conversion")
    @MCCSettingToken(registerAlias = "AADCON3", settingAlias = "ADDSEN")
    @FXML
    public CheckBox chkEnableDoubleSample;

     @MCCSelected("inverted")
    @MCCSettingToken(registerAlias = "AADCON3", settingAlias = "ADIPEN")
    @FXML
    public CheckBox chkEnableInvertPolarity;

    @MCCSettingToken(registerAlias = "AADCON3", settingAlias = "ADIPPOL")
    @FXML
    public ComboBox<String> cmbInternalPrecharge;

    @MCCSettingToken(registerAlias = "AADCON3", settingAlias = "ADEPPOL")
    @FXML
    public ComboBox<String> cmbExternalPrecharge;

    @MCCSettingToken(registerAlias = "AADCAP", settingAlias = "ADDCAP")
    @FXML
    public ComboBox<String> cmbAdditionalSampleCapacitor;

    /**
     * Gets a HexValidator set to decimal units in initialiseView, so the precharge count is
     * entered as a decimal number.
     */
    @MCCCustomToken(KeyConstants.CUST_PRECHARGE_COUNT)
    @FXML
    public TextField txPrechargeCount; 

    @MCCCustomToken(KeyConstants.CUST_PRECHARGE_TIME)
    @FXML
    public Label lbPrechargeTime; 

    /**
     * Validated the same way as txPrechargeCount; lbAcquisitionTime below gets a TimeValidator.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken(KeyConstants.CUST_AQUISITION_COUNT)
    @FXML
    public TextField txAcquisitionCount; 

    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken(KeyConstants.CUST_AQUISITION_TIME)
    @FXML
    public Label lbAcquisitionTime; 

   
    //--- Custom selection ---
    public static final String PIN_NO_COL = "Pin No.";
    public static final String PIN_NAME_COL = "Pin Name";
    public static final String PIN_FUCNTION_COL = "A/D Channel";
    public static final String PIN_CUSTOM_COL = "Custom Name";


    /**
     * getResource on the class resolves the name relative to this package, so the layout file must
     * sit next to ADCViewer.
     */
    private static final URL fxmlResourceURL = ADCViewer.class.getResource("ADCView.fxml");
    
    
    /**
     * One shared instance; setToolTip rewrites its text rather than building a new tooltip on each
     * change.
     */
    private Tooltip resultAlignCmbToolTip = new Tooltip();

    @FXML
    public GridPane gridPane1;
    
    @FXML
    public GridPane gridPaneADClk;
    
    @FXML
    public GridPane baseGridPane;

    @FXML
    public GridPane gridPaneAdvanceADC;
    
    /**
     * Removed from baseGridPane as a whole when the device has no AADPRE register.
     */
    @FXML
    public TitledPane titlePaneAdvanceADCFeature;
    

    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
    @FXML
    public TableColumn<ADCChannelRow, String> adcChannelColumn;

    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
    @FXML
    public TableColumn<ADCChannelRow, String> pinColumn;

    /**
     * Shows the Table's observable list directly, so rows added or removed there appear without
     * further calls.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
    @FXML
    public TableView<ADCChannelRow> adcChannelTable;

    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
    @FXML
    public TableColumn<ADCChannelRow, String> customNameColumn;

    /**
     * Null until initialiseTable runs; the channel handlers dereference it.
     */
    private ADCControllerPPS adcController;
    private APinManagerController pinManager;

    private Table table;

    // Methods ------------------------------------------------------------------------------------
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Uses a fresh FXMLLoader on the layout resolved above and hands the build to the base
        // viewer.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }    
    
    @FXML
    public void initialize() {
        enableADC.setTooltip(new Tooltip("Enable the ADC module"));
        clockSrc.setTooltip(new Tooltip("ADC Conversion Clock Source"));
        conversionTime.setTooltip(new Tooltip("Tad periods necessary to perform an A/D conversion"));
        tadValue.setTooltip(new Tooltip("Time to complete one bit conversion"));
        resultAlign.setTooltip(new Tooltip("ADC Result Alignment"));
        posRef.setTooltip(new Tooltip("ADC Positive Voltage Reference"));
        autoTrigger.setTooltip(new Tooltip("Auto-Conversion Trigger"));
        enableInterrupt.setTooltip(new Tooltip("Enable the ADC interrupt"));
    }
    
    /**
     * Casting the base controller fails with ClassCastException unless it is an ADCControllerPPS.
     * A new Table is made on each call, so rows from an earlier table are dropped and rebuilt as
     * channel keys change. PropertyValueFactory finds the pinName, channelName and customName
     * properties on ADCChannelRow by name, so those names must match the row's accessors.
     */
    private void initialiseTable() {
        adcController = (ADCControllerPPS)controller;
        pinManager = (APinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get();
        
        table = new Table(adcController);
        adcChannelTable.setEditable(false);
        adcChannelTable.setItems(table.getRows());
        // An empty Label replaces the default placeholder text shown when the table has no rows.
        adcChannelTable.setPlaceholder(new Label());
        pinColumn.setCellValueFactory(new PropertyValueFactory<ADCChannelRow, String>("pinName"));
        adcChannelColumn.setCellValueFactory(new PropertyValueFactory<ADCChannelRow, String>("channelName"));
        customNameColumn.setCellValueFactory(new PropertyValueFactory<ADCChannelRow, String>("customName"));
    }
    
    @Override
    protected void initialiseView() {
        
        // Each check below removes a control and its label when the device has no setting of that
        // alias, so the form shows only settings the device has.
        if (getTokenManager().getSettingKeyForAlias("ADNREF") == null) {
                    gridPane1.getChildren().remove(negRef);
                    gridPane1.getChildren().remove(lbNegRef);
                }
        
        if (getTokenManager().getSettingKeyForAlias("ADFM") == null) {
                    gridPane1.getChildren().remove(resultAlign);
                    gridPane1.getChildren().remove(lbresultAlign);
                }
        
        
        if (getTokenManager().getSettingKeyForAlias("ADPREF") == null) {
                    gridPane1.getChildren().remove(posRef);
                    gridPane1.getChildren().remove(lbposRef);
                }
        
        if (getTokenManager().getSettingKeyForAlias("TRIGSEL") == null) {
                    gridPane1.getChildren().remove(autoTrigger);
                    gridPane1.getChildren().remove(lbAutoTrigger);
                }
        
        if (getTokenManager().getSettingKeyForAlias("ADACT") == null) {
            gridPane1.getChildren().remove(cmbAutoTriggerADACT);
            gridPane1.getChildren().remove(lbAutoTriggerADACT);
        }
                
        
        if (getTokenManager().getSettingKeyForAlias("ADCCS") == null) {
                    gridPaneADClk.getChildren().remove(clkSelect);
                    gridPaneADClk.getChildren().remove(lbAdClk);
           }
        
        if (getTokenManager().getSettingKeyForAlias("ACQT") == null) {
                    gridPaneADClk.getChildren().remove(acqTime);
                    gridPaneADClk.getChildren().remove(AcqTimeLabel);
                }
        
        // This check uses a register alias, not a setting alias, and drops the whole
        // advanced-feature pane.
        if (getTokenManager().getRegisterKeyForAlias("AADPRE") == null) {
                    baseGridPane.getChildren().removeAll(titlePaneAdvanceADCFeature);
                }
        
        if (getTokenManager().getSettingKeyForAlias("VCFG0") == null) {
                    gridPane1.getChildren().remove(cmbPosRefFrJ60);
                    gridPane1.getChildren().remove(lbPosRefFrJ60);
                }

         if (getTokenManager().getSettingKeyForAlias("VCFG1") == null) {
                    gridPane1.getChildren().remove(cmbNegRefFrJ60);
                    gridPane1.getChildren().remove(lbNegRefFrJ60);
                }

         if (getTokenManager().getSettingKeyForAlias("ADCAL") == null) {
                    gridPane1.getChildren().remove(cmbADCalibration);
                    gridPane1.getChildren().remove(lbCalibration);
                }

         HexValidator txAcqTimeCountHexValidator = new HexValidator();
         txAcqTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
         setValidator(txAcquisitionCount, txAcqTimeCountHexValidator);

         setValidator(lbAcquisitionTime, new TimeValidator());

         HexValidator txPrechargeTimeCountHexValidator = new HexValidator();
         txPrechargeTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
         setValidator(txPrechargeCount, txPrechargeTimeCountHexValidator);
         setValidator(lbPrechargeTime, new TimeValidator());  

         // The table is built last, after the layout has been pruned.
         initialiseTable();
    }
    
    
    
    /**
     * Only the table is rebuilt; controls removed in initialiseView are not put back.
     */
    @Override
    protected void reinitialiseView() {
        initialiseTable();
    }

    
    
    // Private Methods -----------------------------------------------------------------------------
     
    private boolean channelChanged(ITokenKey key) {
        // Internal channel keys are tried before external ones; a true result tells changeDisplay
        // the key has been handled.
        if (internalChannelChanged(key))
            return true;
        
        if (externalChannelChanged(key))
            return true;
        
        return false;
    }
        
    /**
     * Rebuilds the row for an internal channel on every change. The key's own token value becomes
     * the third ADCChannelRow argument, the one shown in the custom-name column.
     */
    private boolean internalChannelChanged(ITokenKey key) {
        if (!adcController.isInternalChannelKey(key))
            return false;
        
        String channelName = adcController.getChannelName(key);

        // Remove channel
        if (table.containsRow(key)) {
            // Removing first keeps one row per key, since addRow would otherwise append a second
            // row to the list.
            table.removeRow(key);
        }
        
        String value = (String) tokenStore.getValue(key);
        
        String pinName = adcController.getPinName(key);
        ADCChannelRow channel = new ADCChannelRow(pinName, channelName, value);       
        table.addRow(key, channel);

        return true;
    }
    
    /**
     * A true result means the key is an external channel key, even when nothing in the table
     * changes.
     */
    private boolean externalChannelChanged(ITokenKey key) {
        if (!adcController.isExternalChannelKey(key))
            return false;
        
        // A key with no value yet is claimed, and its row is left as it is.
        if(!tokenStore.hasValue(key))
            return true;

        // Remove channel
        if (table.containsRow(key)) {
            table.removeRow(key);
        }

        String value = (String) tokenStore.getValue(key);

        switch (value) {
            case "enabled": {
                String pinName = adcController.getPinName(key);
                String channelName = adcController.getChannelName(key);
                
                String customName = adcController.getCustomName(pinName, channelName);
                ADCChannelRow channel = new ADCChannelRow(pinName, channelName, customName);
                
                table.addRow(key, channel);

                break;
            }
            // The row was already removed above, so this call finds no key and returns false; the
            // channel stays out of the table.
            case "disabled": {
                table.removeRow(key);
                break;
            }
            // On any other value the row stays removed and only a warning is logged.
            default: {
                BaseLoggingService.Log.Warning(this, "Unexpected value for channel key "
                        + key.toString() + ": \"" + value + "\"");
            }
        }

        return true;
    }

    /**
     * Returns true on every path, so changeDisplay returns after this call whatever the key is.
     */
    private boolean customNameChanged(ITokenKey key) {
        if (!pinManager.isCustomNameKey(key))
            return true;
        
        String newCustomName = (String)tokenStore.getValue(key);
        String pinName = pinManager.getPinManagerTokenManager().getCustomNamePinName(key);

        // Rows are found by pin name: a custom-name change for pin RA0 updates the row only if an
        // ADC channel on RA0 is in the table; otherwise getRow returns null and nothing changes.
        ADCChannelRow row = table.getRow(pinName);

        if (row != null) {
            row.setCustomName(newCustomName);
        }
        
        return true;
    }

    @Override
    protected void changeDisplay(ITokenKey key) {
        if (channelChanged(key))
            return;
        
        if (customNameChanged(key)) 
            return;
    }
    
    /**
     * Reads the value from the project's token store. The comparison ignores case, so "fosc/adclk"
     * also enables clkSelect, and any other value such as FOSC/2 disables it.
     */
    @MCCOnChangeFunction(settingAlias = "ADCS")
    public void handleLocalClockSelection(ITokenKey ClockSelection){
       String ClockSelectionValue = (String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(ClockSelection);
       
        if( ClockSelectionValue.equalsIgnoreCase("FOSC/ADCLK")){
            clkSelect.setDisable(false);
        }
        else{
            clkSelect.setDisable(true);
        }
    } 
    
    
    /**
     * The constant is compared first, so a null value takes the generic text instead of throwing;
     * "LEFT" and "left" give the same tooltip.
     */
    @MCCOnChangeFunction(settingAlias = "ADFM")
    public void setToolTip(ITokenKey ClockSelection) {
        String ClockSelectionValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(ClockSelection);

        if ("left".equalsIgnoreCase(ClockSelectionValue)) {
            resultAlignCmbToolTip.setText("Six Least Significant bits of ADRESL are set to ‘0’ when the conversion result is loaded.");
        } else if ("right".equalsIgnoreCase(ClockSelectionValue)) {
            resultAlignCmbToolTip.setText("Six Most Significant bits of ADRESH are set to ‘0’ when the conversion result is loaded.");
        }else{
                    resultAlignCmbToolTip.setText("ADC Result Alignment");
        }
        
        resultAlign.setTooltip(resultAlignCmbToolTip);
    }

}
