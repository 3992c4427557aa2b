/*
 * Builds and maintains the JavaFX configuration page for a peripheral with two converters, ADC1
 * and ADC2. Most FXML fields carry annotations that pair each control with a register alias and a
 * setting alias. After bind, initialiseView trims controls the device lacks and places one channel
 * table per converter. Two paths keep the tables current: displayValue reacts to analog pin
 * selections, and two observers react to whole channel maps published by the controller. Both
 * paths end in displayAdc1Channels or displayAdc2Channels, which share the row maps held in this
 * class.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.HexValidator;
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
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

/**
 * The inherited controller is cast to ADCControllerPPS in bind and displayValue, so this viewer
 * only works with a controller of that type.
 */
public class ADCViewer extends BasePeripheralViewer {

	// Device independent global settings
	@MCCSettingToken(registerAlias = "AD1CON0", settingAlias = "AD1ON")
	@FXML
	public CheckBox chkEnableADC1;

	@MCCSettingToken(registerAlias = "AD2CON0", settingAlias = "AD2ON")
	@FXML
	public CheckBox chkEnableADC2;

	@MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADFM")
	@FXML
	public ComboBox<String> cmbResultAlignment;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADCS")
	@FXML
	public ComboBox<String> cmbClockSource;

	@MCCSettingToken(registerAlias = "AAD1CON2", settingAlias = "TRIGSEL")
	@FXML
	public ComboBox<String> cmbAutoConversionTrigger1;

	@MCCSettingToken(registerAlias = "AAD2CON2", settingAlias = "TRIGSEL")
	@FXML
	public ComboBox<String> cmbAutoConversionTrigger2;
	
	@MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADPREF")
	@FXML
	public ComboBox<String> cmbPosVoltRef;
	
	@MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADNREF")
	@FXML
	public ComboBox<String> cmbNegVoltRef;
	
	/**
	 * Label for the negative reference box; initialiseView removes both this label and
	 * cmbNegVoltRef together when the device has no ADNREF setting.
	 */
	@FXML
	public Label lbNegRef;
	
	/**
	 * Parent of the negative reference controls; removal in initialiseView acts on this pane's
	 * children only, so the controls must stay direct children of it.
	 */
	@FXML
	public GridPane gridPaneSetting ;

	@MCCSettingToken(registerAlias = "AD1I", settingAlias = "enable")
	@FXML
	public CheckBox chkEnableADCInterrupt1;

	@MCCSettingToken(registerAlias = "AD2I", settingAlias = "enable")
	@FXML
	public CheckBox chkEnableADCInterrupt2;

	// for ADC sampling frequency and ADCLK
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("samplingFrequency")
	@FXML
	public Label lbSamplingFreqValue;

	/**
	 * Read-only labels driven by custom tokens rather than register settings; lbConvertionTime is
	 * given a TimeValidator in initialiseView.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("tadValue")
	@FXML
	public Label lbOneTadValue;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("conversionTime")
	@FXML
	public Label lbConvertionTime;

	// For sampling control
	@MCCSelected("Multiple conversion")
	@MCCSettingToken(registerAlias = "AAD1CON3", settingAlias = "AD1DSEN")
	@FXML
	public CheckBox chkAD1EnableDoubleSample;

	// for ADC1
	@MCCSelected("inverted")
	@MCCSettingToken(registerAlias = "AAD1CON3", settingAlias = "ADIPEN")
	@FXML
	public CheckBox chkAD1EnableInvertPolarity;

	/**
	 * The ADC1 precharge and capacitor combos live in registers with the AAD1 prefix; the ADC2 set
	 * further down uses the same setting aliases under AAD2 registers.
	 */
	@MCCSettingToken(registerAlias = "AAD1CON3", settingAlias = "ADIPPOL")
	@FXML
	public ComboBox<String> cmbAD1InternalPrecharge;

	@MCCSettingToken(registerAlias = "AAD1CON3", settingAlias = "ADEPPOL")
	@FXML
	public ComboBox<String> cmbAD1ExternalPrecharge;

	@MCCSettingToken(registerAlias = "AAD1CAP", settingAlias = "ADD1CAP")
	@FXML
	public ComboBox<String> cmbAD1AdditionalSampleCapacitor;

	/**
	 * Free-text count field; initialiseView attaches a HexValidator in decimal units to it, and a
	 * TimeValidator to the matching time label below it.
	 */
	@MCCCustomToken("AD1PrechargeCount")
	@FXML
	public TextField txAD1PrechargeCount;

	@MCCCustomToken("AD1PrechargeTime")
	@FXML
	public Label lbAD1PrechargeTime;

	@MCCCustomToken("AD1AquisitionCount")
	@FXML
	public TextField txAD1AcquisitionCount;

	@MCCCustomToken("AD1AquisitionTime")
	@FXML
	public Label lbAD1AcquisitionTime;

	/**
	 * The ADC1 channel checkboxes carry only a setting alias, CH10 to CH17, and no register alias;
	 * initialiseView removes each box whose alias has no setting key, so devices with fewer such
	 * settings show fewer boxes.
	 */
	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH10")
	@FXML
	public CheckBox chkAD1SelectCH0;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH11")
	@FXML
	public CheckBox chkAD1SelectCH1;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH12")
	@FXML
	public CheckBox chkAD1SelectCH2;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH13")
	@FXML 
	public CheckBox chkAD1SelectCH3;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH14")
	@FXML
	public CheckBox chkAD1SelectCH4;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH15")
	@FXML
	public CheckBox chkAD1SelectCH5;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH16")
	@FXML
	public CheckBox chkAD1SelectCH6;

	@MCCSelected("Connected to ADC1")
	@MCCSettingToken(settingAlias = "CH17")
	@FXML
	public CheckBox chkAD1SelectCH7;
	
	/**
	 * Container of chkAD1SelectCH0 to chkAD1SelectCH7; the per-channel removals in initialiseView
	 * only work while the boxes are direct children of this pane.
	 */
	@FXML
	public GridPane gridPaneAD1HCVDSecondaryCh;

	// for ADC2
	@MCCSelected("Multiple conversion")
	@MCCSettingToken(registerAlias = "AAD2CON3", settingAlias = "AD2DSEN")
	@FXML
	public CheckBox chkAD2EnableDoubleSample;

	/**
	 * ADC2 mirror of the ADC1 sampling controls, bound to the AAD2CON3 register instead of
	 * AAD1CON3.
	 */
	@MCCSelected("inverted")
	@MCCSettingToken(registerAlias = "AAD2CON3", settingAlias = "ADIPEN")
	@FXML
	public CheckBox chkAD2EnableInvertPolarity;

	@MCCSettingToken(registerAlias = "AAD2CON3", settingAlias = "ADIPPOL")
	@FXML
	public ComboBox<String> cmbAD2InternalPrecharge;

	@MCCSettingToken(registerAlias = "AAD2CON3", settingAlias = "ADEPPOL")
	@FXML
	public ComboBox<String> cmbAD2ExternalPrecharge;

	@MCCSettingToken(registerAlias = "AAD2CAP", settingAlias = "ADD2CAP")
	@FXML
	public ComboBox<String> cmbAD2AdditionalSampleCapacitor;

	@MCCCustomToken("AD2PrechargeCount")
	@FXML
	public TextField txAD2PrechargeCount;

	@MCCCustomToken("AD2PrechargeTime")
	@FXML
	public Label lbAD2PrechargeTime;

	@MCCCustomToken("AD2AquisitionCount")
	@FXML 
	public TextField txAD2AcquisitionCount ;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("AD2AquisitionTime")
	@FXML
	public Label lbAD2AcquisitionTime;

	/**
	 * ADC2 channel checkboxes CH20 to CH27, trimmed in initialiseView the same way as the ADC1
	 * set.
	 */
	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH20")
	@FXML 
	public CheckBox chkAD2SelectCH0;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH21")
	@FXML 
	public CheckBox chkAD2SelectCH1;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH22")
	@FXML 
	public CheckBox chkAD2SelectCH2;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH23")
	@FXML
	public CheckBox chkAD2SelectCH3;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH24")
	@FXML 
	public CheckBox chkAD2SelectCH4;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH25")
	@FXML
	public CheckBox chkAD2SelectCH5;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH26")
	@FXML 
	public CheckBox chkAD2SelectCH6;

	@MCCSelected("Connected to ADC2")
	@MCCSettingToken(settingAlias = "CH27")
	@FXML 
	public CheckBox chkAD2SelectCH7;
	
	@FXML
	public GridPane gridPaneAD2HCVDSecondaryCh;

	// Device independent table declarations.
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	private ADCChannelTable adc1Table;
	
	/**
	 * Replaced by a new instance on every initialiseView; displayAdc2Channels adds rows to it and
	 * removes rows from it, so it must exist before any channel event arrives.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	private ADCChannelTable adc2Table;

	// Each channel table is placed inside a TitledPane.
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	protected TitledPane adc1TablePane = new TitledPane();
	
	/**
	 * The panes are created once with the viewer and reused; initialiseView detaches them from
	 * baseGridPane and attaches them again rather than building new panes.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	protected TitledPane adc2TablePane = new TitledPane();
	
	/**
	 * Each table pane occupies a single grid cell.
	 */
	private final int TABLE_COLUMN_SPAN = 1;
	private final int TABLE_ROW_SPAN = 1;

	// Device Dependent Table Settings
	private final int ADC_CHANNELS_TABLE_ROW_INDEX = 3;

	/**
	 * Both table panes go into row 3 of this grid: ADC1 in column 0 and ADC2 in column 1.
	 */
	@FXML
	public GridPane baseGridPane;

	/**
	 * Resolved relative to this class's package; the field is static, so the lookup happens once
	 * per class load.
	 */
	private static final URL fxmlResourceURL = ADCViewer.class.getResource("ADCView.fxml");

	/**
	 * The module argument is not used here; the viewer is built from the FXML resource with the
	 * given class loader.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * Inner-class instances, so their callbacks rebuild the tables of this particular viewer.
	 */
	private final Adc1ControllerObserver controllerAdc1Observer = new Adc1ControllerObserver();

	private final Adc2ControllerObserver controllerAdc2Observer = new Adc2ControllerObserver();

	/**
	 * Routes a token key to the ADC1 table row that owns the cell for it; displayAdc1Channels
	 * rebuilds it from each row's addObserverComponents, and displayValue reads it.
	 */
	HashMap<ITokenKey, ADCTableRow> mapKeyAdc1ToControl =  new HashMap<ITokenKey, ADCTableRow>();

	/**
	 * Insertion-ordered rows keyed by channel name; it lets a rebuild reuse an existing row
	 * instead of adding a second one to the table.
	 */
	LinkedHashMap<String, ADCTableRow> mapAdc1Rows =  new LinkedHashMap<String, ADCTableRow>();
	
	HashMap<ITokenKey, ADCTableRow> mapKeyAdc2ToControl =  new HashMap<ITokenKey, ADCTableRow>();

	LinkedHashMap<String, ADCTableRow> mapAdc2Rows =  new LinkedHashMap<String, ADCTableRow>();



	
	/**
	 * super.bind runs before the casts, which read the inherited controller field; afterwards
	 * every map published on either observable reaches the matching display method.
	 */
	@Override
	public void bind(IModule module) {
		super.bind(module);
		((ADCControllerPPS)controller).controllerAdc1Observable.registerObserver(controllerAdc1Observer);
		((ADCControllerPPS)controller).controllerAdc2Observable.registerObserver(controllerAdc2Observer);
	}
	
	/**
	 * Rebuild step: both row maps are cleared so the next display call treats every channel as new
	 * and adds its row to the freshly created table; stale entries would be seen as existing and
	 * never reach the new table.
	 */
	protected void initialiseView() {
		
		//Remove NREF setting if not available
		if(this.getTokenManager().getSettingKeyForAlias("ADNREF") == null) {
			gridPaneSetting.getChildren().remove(cmbNegVoltRef);
			gridPaneSetting.getChildren().remove(lbNegRef);
		}
		
		mapAdc1Rows.clear();
		mapAdc2Rows.clear();
		
		mapKeyAdc1ToControl.clear();
		mapKeyAdc2ToControl.clear();
		
		
		
		// JavaFX rejects adding a node that is already among a parent's children, so any earlier
		// copy of each pane is detached before the add calls below.
		if (baseGridPane.getChildren().contains(adc1TablePane))
			baseGridPane.getChildren().remove(adc1TablePane);
		if (baseGridPane.getChildren().contains(adc2TablePane))
			baseGridPane.getChildren().remove(adc2TablePane);
		
		// Create Table and add to Pane
		adc1Table = new ADCChannelTable();
		adc1TablePane.setText("ADC1 Selected Channels");
		adc1TablePane.setContent(adc1Table);
		adc1TablePane.setCollapsible(false);
		adc1TablePane.setExpanded(true);
		// -1 is Region.USE_COMPUTED_SIZE, letting the table's maximum size follow its computed
		// size.
		adc1Table.setMaxSize(-1, -1);
		baseGridPane.add(adc1TablePane, 0, ADC_CHANNELS_TABLE_ROW_INDEX, TABLE_COLUMN_SPAN, TABLE_ROW_SPAN);
		
		adc2Table = new ADCChannelTable();
		adc2TablePane.setText("ADC2 Selected Channels");
		adc2TablePane.setContent(adc2Table);
		adc2TablePane.setCollapsible(false);
		adc2TablePane.setExpanded(true);
		adc2Table.setMaxSize(-1, -1);
		baseGridPane.add(adc2TablePane, 1, ADC_CHANNELS_TABLE_ROW_INDEX, TABLE_COLUMN_SPAN, TABLE_ROW_SPAN);

		// Set Validators
		this.setValidator(this.lbConvertionTime, new TimeValidator());
		// Each count field gets its own HexValidator set to decimal units, so the counts are
		// checked as decimal numbers.
		HexValidator txAD1AcqTimeCountHexValidator = new HexValidator();
		txAD1AcqTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		this.setValidator(this.txAD1AcquisitionCount, txAD1AcqTimeCountHexValidator);
		this.setValidator(this.lbAD1AcquisitionTime, new TimeValidator());
		
		HexValidator txAD1PrechargeTimeCountHexValidator = new HexValidator();
		txAD1PrechargeTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		this.setValidator(this.txAD1PrechargeCount, txAD1PrechargeTimeCountHexValidator);
		this.setValidator(this.lbAD1PrechargeTime, new TimeValidator());
		
		
		HexValidator txAD2AcqTimeCountHexValidator = new HexValidator();
		txAD2AcqTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		this.setValidator(this.txAD2AcquisitionCount, txAD2AcqTimeCountHexValidator);
		this.setValidator(this.lbAD2AcquisitionTime, new TimeValidator());
		
		HexValidator txAD2PrechargeTimeCountHexValidator = new HexValidator();
		txAD2PrechargeTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		this.setValidator(this.txAD2PrechargeCount, txAD2PrechargeTimeCountHexValidator);
		this.setValidator(this.lbAD2PrechargeTime, new TimeValidator());
		
		// Each check hides one channel box when its setting alias is unknown to the token manager;
		// the remaining boxes keep their grid positions.
		if(this.getTokenManager().getSettingKeyForAlias("CH10") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH0);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH11") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH1);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH12") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH2);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH13") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH3);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH14") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH4);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH15") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH5);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH16") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH6);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH17") == null)
			gridPaneAD1HCVDSecondaryCh.getChildren().remove(chkAD1SelectCH7);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH20") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH0);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH21") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH1);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH22") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH2);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH23") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH3);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH24") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH4);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH25") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH5);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH26") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH6);
		
		if(this.getTokenManager().getSettingKeyForAlias("CH27") == null)
			gridPaneAD2HCVDSecondaryCh.getChildren().remove(chkAD2SelectCH7);
		
	}
	
	
	/**
	 * Handles analog pin selection keys, which are the keys found in the controller's pinMappers,
	 * then passes every key, whether or not it was handled here, on to matching table rows and the
	 * base class.
	 */
	@Override
	public void displayValue(ITokenKey key) {
		ADCControllerPPS locController = (ADCControllerPPS)this.controller;
		// check if the received event is caused by a change in the analog selection
		if (locController.pinMappers.containsKey(key)) {
			String functionName =  key.getName();
			//Only display if the value is set
			if(tokenStore.hasValue(key)) {
				//Handle the possible cases 
				switch ((String) tokenStore.getValue(key)) {
					case "enabled": 
						BaseLoggingService.Log.Info(this, "Analogue key \"" + functionName + "\" is selected.");

						// An enabled function is added to each converter whose channel-select
						// option list names it, so a single pin can appear in both tables.
						SettingKey settingKey = this.getTokenManager().getSettingKeyForAlias("AD1CON0", "CHS1");
						Option option = settingKey.getSetting().getOptionByName(functionName);
						if ((this.getTokenManager().getOptionDescriptions("AD1CON0", "CHS1").keySet()).contains(functionName)) {

							// The custom pin name is looked up under the converter prefix plus the
							// function name; for a function named AN3 the key is "ADC1_AN3".
							ADCChannel c = new ADCChannel("xxx", functionName, option.getValue(),
									locController.customPinNameMap.get("ADC1_" + functionName), "", "AN","ADC1");

							// The channel map is keyed by function name, so enabling the same
							// function twice replaces the entry instead of adding a second row.
							locController.adc1ChannelMap.put(functionName, c);
							displayAdc1Channels(locController.adc1ChannelMap);
						}

						settingKey = this.getTokenManager().getSettingKeyForAlias("AD2CON0", "CHS2");
						option = settingKey.getSetting().getOptionByName(functionName);
						if ((this.getTokenManager().getOptionDescriptions("AD2CON0", "CHS2").keySet()).contains(functionName)) {
							
							ADCChannel c = new ADCChannel("xxx", functionName, option.getValue(),
									locController.customPinNameMap.get("ADC2_" + functionName), "", "AN","ADC2");

							locController.adc2ChannelMap.put(functionName, c);
							displayAdc2Channels(locController.adc2ChannelMap);
						}

					break;
					// A deselected function is dropped from whichever controller maps hold it, and
					// only the affected tables are rebuilt.
					case "disabled":
						BaseLoggingService.Log.Info(this, "Analogue key \"" + functionName + "\" is deselected.");

						if (locController.adc1ChannelMap.containsKey(functionName)) {
							// The entry is removed under the stored channel's function name, which
							// matches the key for channels added by the enabled case.
							locController.adc1ChannelMap
									.remove(locController.adc1ChannelMap.get(functionName).getFuncName());
							displayAdc1Channels(locController.adc1ChannelMap);
						}
						
						if (locController.adc2ChannelMap.containsKey(functionName)) {
							locController.adc2ChannelMap
									.remove(locController.adc2ChannelMap.get(functionName).getFuncName());
							displayAdc2Channels(locController.adc2ChannelMap);
						}
					break;
					// Any value other than enabled or disabled is logged as a warning and ignored.
					default:
						BaseLoggingService.Log.Warning(this, "[ADCViewer: displayValue()] Unexpected option \"" + functionName
								+ "\" for key " + key.getName() + ",  skipping.");
					break;
				}
			}	
			else
				BaseLoggingService.Log.Warning(this, "[ADCViewer: displayValue()] Key "+key.getName()+" has no value");
		}
		//display the new values table cells if any
		if (mapKeyAdc1ToControl.containsKey(key)) {
			// The row that registered this key refreshes its own cell; a key can be present in
			// both routing maps, and then both rows are updated.
			mapKeyAdc1ToControl.get(key).displayValue(key);
		} 
		if (mapKeyAdc2ToControl.containsKey(key)) {
			mapKeyAdc2ToControl.get(key).displayValue(key);
		} 
		// Called after the channel handling, so the table maps are already rebuilt by the time the
		// base class processes the key.
		super.displayValue(key);
	}


	
	/**
	 * Receives the complete ADC1 channel map from the controller and rebuilds the table from it.
	 */
	public class Adc1ControllerObserver extends Observer<LinkedHashMap<String,ADCChannel>> {

		@Override
		public void onChanged(Observable<LinkedHashMap<String, ADCChannel>> object,
				LinkedHashMap<String, ADCChannel> channelMap) {
			displayAdc1Channels(channelMap);
		}
	}

	/**
	 * ADC2 counterpart of Adc1ControllerObserver.
	 */
	public class Adc2ControllerObserver extends Observer<LinkedHashMap<String,ADCChannel>> {

		@Override
		public void onChanged(Observable<LinkedHashMap<String, ADCChannel>> object,
				LinkedHashMap<String, ADCChannel> channelMap) {
			displayAdc2Channels(channelMap);
		}
	}

	
	/**
	 * Reconciles the ADC1 table with channelMap. Example: the rows are AN0 and AN1, and the map
	 * holds AN1 and AN2; AN1 keeps its row and re-registers its keys, AN2 gets a new row appended,
	 * then AN0 is removed. Row order in the new map follows channelMap order.
	 */
	void displayAdc1Channels(LinkedHashMap<String,ADCChannel> channelMap) {
		LinkedHashMap<String, ADCTableRow> newmapRows =  new LinkedHashMap<String, ADCTableRow>();
		HashMap<ITokenKey, ADCTableRow> newmapKeyToControl =  new HashMap<ITokenKey, ADCTableRow>();
		for (String channelName : channelMap.keySet()) {
			// check if row is created
			if (!mapAdc1Rows.containsKey(channelName)) {
				ADCChannel c = channelMap.get(channelName);
				// create the row controller first
				ADCTableRow row;

				// FIXED channels have no pin, so the row shows "Internal channel" with an empty
				// pin number and the map key as the function; other channels show their pin name,
				// pin number and function name. In both cases the custom name cell is read-only.
				if (c.getType().equals("FIXED")) {
					row = new ADCTableRow("Internal channel", "", channelName,channelMap.get(channelName).getCustomNameKey());
					row.setCustomFieldEditable(false);
				} else {
					row = new ADCTableRow(c.getPinName(), c.getPinNum(), c.getFuncName(),channelMap.get(channelName).getCustomNameKey());
					row.setCustomFieldEditable(false);
				}

				mapAdc1Rows.put(channelName, row);
				
				//add this row to the table
				row.addObserverComponents(newmapKeyToControl);
				// The new routing map is filled from scratch, so keys belonging to rows that are
				// no longer in the map stop being routed to them.
				newmapRows.put(channelName,row);
				adc1Table.addChannelRow(row);
			}
			else { //add this row
				mapAdc1Rows.get(channelName).addObserverComponents(newmapKeyToControl);
				newmapRows.put(channelName,mapAdc1Rows.get(channelName));
			}
		}
		// remove rows not reference in the new map
		adc1Table.removeRowsNotInMap(newmapRows);
		
		// Both maps are replaced rather than edited, which keeps displayValue from reaching rows
		// that have been removed.
		mapAdc1Rows = newmapRows;
		mapKeyAdc1ToControl = newmapKeyToControl;
	}
	
	/**
	 * Same reconciliation as displayAdc1Channels, applied to adc2Table and the ADC2 maps.
	 */
	void displayAdc2Channels(LinkedHashMap<String,ADCChannel> channelMap) {
		LinkedHashMap<String, ADCTableRow> newmapRows =  new LinkedHashMap<String, ADCTableRow>();
		HashMap<ITokenKey, ADCTableRow> newmapKeyToControl =  new HashMap<ITokenKey, ADCTableRow>();
		for (String channelName : channelMap.keySet()) {
			// check if row is created
			if (!mapAdc2Rows.containsKey(channelName)) {
				ADCChannel c = channelMap.get(channelName);
				// create the row controller first
				ADCTableRow row;

				// Same FIXED and pin split as for ADC1.
				if (c.getType().equals("FIXED")) {
					row = new ADCTableRow("Internal channel", "", channelName,channelMap.get(channelName).getCustomNameKey());
					row.setCustomFieldEditable(false);
				} else {
					row = new ADCTableRow(c.getPinName(), c.getPinNum(), c.getFuncName(),channelMap.get(channelName).getCustomNameKey());
					row.setCustomFieldEditable(false);
				}

				mapAdc2Rows.put(channelName, row);
				
				//add this row to the table
				row.addObserverComponents(newmapKeyToControl);
				newmapRows.put(channelName,row);
				adc2Table.addChannelRow(row);
			}
			else { //add this row
				mapAdc2Rows.get(channelName).addObserverComponents(newmapKeyToControl);
				newmapRows.put(channelName,mapAdc2Rows.get(channelName));
			}
		}
		// remove rows not reference in the new map
		adc2Table.removeRowsNotInMap(newmapRows);
		
		// Replaces both ADC2 maps so routing matches the table's current rows.
		mapAdc2Rows = newmapRows;
		mapKeyAdc2ToControl = newmapKeyToControl;
	}
}
