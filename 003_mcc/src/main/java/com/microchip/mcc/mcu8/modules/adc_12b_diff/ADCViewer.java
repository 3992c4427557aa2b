/*
 * Shows the ADC settings form loaded from ADCView.fxml and keeps a "Selected Channels" table in
 * step with the controller's channel map. bind registers an observer, so controller notifications
 * redraw the table. displayValue turns channel-selection keys into added or removed ADCChannel
 * entries and then redraws. displayAdcChannels reuses ADCTableRow objects by channel name and
 * rebuilds the map that sends each custom-name key to its row. Controls for the ACQT and ADRMD
 * settings are removed when the device has no such setting.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

/**
 * ADC viewer class
 *
 *
 */
public class ADCViewer extends BasePeripheralViewer {

    @FXML
    @MCCSettingToken(registerAlias = "ADCON0", settingAlias = "ADON")
    public CheckBox chkEnableADC;

    @FXML
    @MCCSettingToken(settingAlias = "ADFM")
    public ComboBox<String> cmbResultAlignment;

    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCSettingToken(settingAlias = "ADCS")
    public ComboBox<String> cmbClockSource;

    @FXML
    @MCCSettingToken(registerAlias = "ADCON0", settingAlias = "ADRMD")
    public ComboBox<String> cmbResultMode;

    @FXML
    @MCCSettingToken(settingAlias = "TRIGSEL")
    public ComboBox<String> cmbAutoConversionTrigger;

    @FXML
    @MCCSettingToken(settingAlias = "CHSN")
    public ComboBox<String> cmbNegDiffInputChannel;

    @FXML
    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADPREF")
    public ComboBox<String> cmbPosVoltRef;

    @FXML
    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADNREF")
    public ComboBox<String> cmbNegVoltRef;

    @FXML
    @MCCSettingToken(registerAlias = "ADI", settingAlias = "enable")
    public CheckBox chkEnableADCInterrupt;

    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken("samplingFrequency")
    public Label lbSamplingFreqValue;

    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken("tadValue")
    public Label lbOneTadValue;

    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCCustomToken("conversionTime")
    public Label lbConvertionTime;

    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    @MCCSettingToken(settingAlias = "ACQT")
    public ComboBox<String> acqTime;

    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
    public Label AcqTimeLabel;

    @FXML
    public GridPane baseGridPane;

    @FXML
    public GridPane secondGrid;

    @FXML
    public GridPane leftGrid;
    
    @FXML
    public Label ADCResModeLbl;

    /**
     * Stays null until initialiseView runs, and displayAdcChannels calls it directly, so the view
     * must be initialised before any channel is drawn.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
    private ADCChannelTable adctable;
    protected TitledPane adcTablePane = new TitledPane();
    private final int TABLE_COLUMN_SPAN = 2;
    private final int TABLE_ROW_SPAN = 1;
    /**
     * The table pane goes into this row of baseGridPane, spanning TABLE_COLUMN_SPAN columns and
     * TABLE_ROW_SPAN rows.
     */
    private final int ADC_CHANNELS_TABLE_ROW_INDEX = 3;
    /**
     * Resolved relative to this class, so ADCView.fxml is looked up in the same package.
     */
    private static final URL fxmlResourceURL = ADCViewer.class.getResource("ADCView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        FXMLLoader fxmlLoader = new FXMLLoader(fxmlResourceURL);
        return BaseViewer.createViewer(fxmlLoader, cl);
    }

    /**
     * One instance, registered in bind; each notification passes the controller's whole channel
     * map to displayAdcChannels.
     */
    private final AdcControllerObserver controllerObserver = new AdcControllerObserver();
    /**
     * Each visible row's custom-name key maps to its row, so displayValue can forward changes of
     * that key. displayAdcChannels replaces this map as a whole.
     */
    HashMap<ITokenKey, ADCTableRow> mapKeyToControl = new HashMap<ITokenKey, ADCTableRow>();
    /**
     * Rows keyed by the same channel names as the controller's channelMap, in insertion order;
     * used to tell new channels from ones already shown.
     */
    LinkedHashMap<String, ADCTableRow> mapRows = new LinkedHashMap<String, ADCTableRow>();

    @Override
    public void bind(IModule module) {
        // The cast below assumes that the module's controller is an ADCController.
        super.bind(module);

        ((ADCController) controller).controllerObservable.registerObserver(controllerObserver);

    }

    /**
     * Initialize and create the table
     */
    protected void initialiseView() {

        // Clearing both maps means the first displayAdcChannels call after a re-initialise creates
        // a fresh row for every channel.
        mapKeyToControl.clear();
        mapRows.clear();
        adctable = new ADCChannelTable();

        adcTablePane.setText("Selected Channels");
        adcTablePane.setContent(adctable);
        adcTablePane.setCollapsible(false);
        adcTablePane.setExpanded(true);
        adctable.setEditable(false);
        adctable.setMaxSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
        // Removing the pane first keeps the add below from putting the same node into the grid's
        // children twice.
        if (baseGridPane.getChildren().contains(adcTablePane)) {
            baseGridPane.getChildren().remove(adcTablePane);
        }

        // With no ACQT setting known to the token manager, the acquisition-time combo box and its
        // label are taken out of the layout.
        if(getTokenManager().getSettingKeyForAlias("ACQT") == null) {
            leftGrid.getChildren().remove(AcqTimeLabel);
            leftGrid.getChildren().remove(acqTime);
        }
        
        baseGridPane.add(adcTablePane, 0, ADC_CHANNELS_TABLE_ROW_INDEX, TABLE_COLUMN_SPAN, TABLE_ROW_SPAN);

        setValidator(lbConvertionTime, new TimeValidator());

        // Same rule for ADRMD: with no result-mode setting, its combo box and label are removed.
        if(getTokenManager().getSettingKeyForAlias("ADRMD") == null) {
            secondGrid.getChildren().remove(cmbResultMode);
            secondGrid.getChildren().remove(ADCResModeLbl);
        }
    }

    @Override
    public void displayValue(ITokenKey key) {

        ADCController con = ((ADCController) controller);

        // Only keys listed in pinMappers select channels. Removing "CHSN_" turns a key such as
        // "CHSN_AN5" into "AN5", which serves as the channelMap key and as the CHS option name.
        if (con.pinMappers.containsKey(key)) {
            String functionName = key.getName().replace("CHSN_", "");
            ADCChannel adcc = con.channelMap.get(functionName);

            if (tokenStore.hasValue(key)) {

                switch ((String) tokenStore.getValue(key)) {
                case "enabled":
                    BaseLoggingService.Log.Info(this, "Analogue key \"" + functionName + "\" is selected.");
                    // calculates the number to create the pair
                    int num = Integer.decode(functionName.replace("AN", ""));
                    SettingKey settingKey = getTokenManager().getSettingKeyForAlias("ADCON0", "CHS");
                    Option option = settingKey.getSetting().getOptionByName(functionName);
                    if (option != null) {
                        num = option.getBigIntValue().intValue();
                    }
                    // Either branch replaces the entry with a new "AN" ADCChannel that carries the
                    // custom name from customPinNameMap. Only the pin name differs: the existing
                    // entry's pin name, or the literal "xxx".
                    if (adcc != null) {
                        ADCChannel c = new ADCChannel(adcc.getPinName(), functionName, String.format("0x%02X", num),
                                con.customPinNameMap.get(functionName), "", "AN");
                        con.channelMap.put(functionName, c);

                    } else {
                        ADCChannel c = new ADCChannel("xxx", functionName, String.format("0x%02X", num),
                                con.customPinNameMap.get(functionName), "", "AN");
                        con.channelMap.put(functionName, c);
                    }
                    break;

                case "disabled":
                    BaseLoggingService.Log.Info(this, "Analogue key \"" + functionName + "\" is deselected.");
                    // The entry is removed under its stored function name, which was set to the
                    // same string as its map key when it was added.
                    if (con.channelMap.containsKey(functionName))
                        con.channelMap.remove(con.channelMap.get(functionName).getFuncName());
                    break;
                default:
                    BaseLoggingService.Log.Warning(this,
                            "[ADCViewer: displayValue()] Unexpected option \"" + functionName + "\" for key " + key.getName()
                                    + ",  skipping.");
                    break;
                }

                // The table is redrawn after every valued key, including the unexpected-option
                // case.
                displayAdcChannels(con.channelMap);
            } else {
                BaseLoggingService.Log.Warning(this, "[ADCViewer: displayValue()] Key " + key.getName() + " has no value");
            }
        }

        // This check is separate from the pinMappers branch. A row's custom-name key reloads that
        // row's customName from the token store.
        if (mapKeyToControl.containsKey(key)) { // check if the key belongs to a row in the table
            mapKeyToControl.get(key).displayValue(key); // call the row method for the dispaly
        }

        // Runs last for every key, so annotated controls update after the table.
        super.displayValue(key);
    }

    /**
     * to add and remove elements from the table
     * 
     * @param channelMap
     */
    void displayAdcChannels(LinkedHashMap<String, ADCChannel> channelMap) {
        // Both maps are rebuilt from scratch. Rows still listed keep their existing objects, so
        // their text fields and bindings survive. Rows missing from channelMap are removed from
        // the table by removeRowsNotInMap.
        LinkedHashMap<String, ADCTableRow> newmapRows = new LinkedHashMap<String, ADCTableRow>();// temp
        HashMap<ITokenKey, ADCTableRow> newmapKeyToControl = new HashMap<ITokenKey, ADCTableRow>();

        for (String channelName : channelMap.keySet()) { // compare the new and the old entrances of the map
            if (mapRows.containsKey(channelName) == false) {
                ADCChannel c = channelMap.get(channelName);
                ADCTableRow row;

                // FIXED channels show "Internal channel" and an empty pin number. Every other
                // channel shows its own pin name, number and function name. In both branches the
                // custom-name field is read-only.
                if (c.getType().equals("FIXED")) {
                    row = new ADCTableRow("Internal channel", "", channelName, channelMap.get(channelName).getCustomNameKey());
                    row.setCustomFieldEditable(false);
                } else {
                    row = new ADCTableRow(c.getPinName(), c.getPinNum(), c.getFuncName(),
                            channelMap.get(channelName).getCustomNameKey());
                    row.setCustomFieldEditable(false);
                }

                mapRows.put(channelName, row);
                // Registers the row's custom-name key in the new map only, so displayValue
                // forwards keys for the rows that are currently displayed.
                row.addObserverComponents(newmapKeyToControl);
                newmapRows.put(channelName, row);
                adctable.addChannelRow(row);

            } else {
                mapRows.get(channelName).addObserverComponents(newmapKeyToControl);
                newmapRows.put(channelName, mapRows.get(channelName));
            }
        }
        // newmapRows holds exactly the channels in channelMap, so any table row not in it is
        // stale.
        adctable.removeRowsNotInMap(newmapRows);
        mapRows = newmapRows; // modify the values of mapRows with the new ones of newmapRows
        mapKeyToControl = newmapKeyToControl;

    }

    /**
     * Redraws from the map that the controller passes with each change notification.
     */
    public class AdcControllerObserver extends Observer<LinkedHashMap<String, ADCChannel>> {
        @Override
        public void onChanged(Observable<LinkedHashMap<String, ADCChannel>> object,
                LinkedHashMap<String, ADCChannel> channelMap) {
            displayAdcChannels(channelMap);
        }
    }

}
