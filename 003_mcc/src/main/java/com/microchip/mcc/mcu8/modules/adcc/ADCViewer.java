/*
 * Drives a JavaFX panel for an ADC peripheral. FXML-injected controls are bound to device settings
 * through the annotations, and a table lists the ADC channels in use with their pin, channel and
 * custom names. initialiseView removes controls whose setting alias the token manager cannot
 * resolve, sets up the table through initialiseTable and attaches input validators, while
 * reinitialiseView only resets the table. changeDisplay receives each changed token key and tries
 * it first as an internal or external channel key, which updates the row list and two bijections
 * keyed by token key and pin name; otherwise it treats the key as a possible pin custom-name
 * change. The MCCOnChangeFunction handlers enable or disable dependent controls when the clock
 * source, operating mode or continuous-operation setting changes.
 */
package com.microchip.mcc.mcu8.modules.adcc;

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
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.SignIntValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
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

public class ADCViewer extends BasePeripheralViewer {

	/**
	 * Resolved relative to this class's package; createViewer hands it to a new FXMLLoader on each
	 * call.
	 */
	private static final URL FXML_RESOURCE_URL = ADCViewer.class.getResource("ADCView.fxml");

	/**
	 * Backing list of adcChannelTable. Every row added or removed here is added to or removed from
	 * both bijections in the same step, so the list and the two maps always describe the same
	 * rows.
	 */
	private final ObservableList<ADCChannelRow> tableRowsObservableList = FXCollections.observableArrayList();
	/**
	 * Finds the existing row for a channel token key, so a changed channel replaces its row
	 * instead of adding a second one.
	 */
	private final Bijection<ITokenKey, ADCChannelRow> channelKeyRowMap = new Bijection<ITokenKey, ADCChannelRow>();
	/**
	 * Lets customNameChanged find a row from the pin name resolved out of a pin-manager
	 * custom-name key.
	 */
	private final Bijection<String, ADCChannelRow> pinNameRowMap = new Bijection<String, ADCChannelRow>();

	/**
	 * Both fields are assigned only in initialiseTable, so changeDisplay and the methods it calls
	 * depend on initialiseView or reinitialiseView having run first.
	 */
	private ADCControllerPPS adcController;
	private APinManagerController pinManager;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("samplingFrequency")
	@FXML
	public Label samplingFrequency;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("tncvFormula")
	@FXML
	public Label tcnvFormula;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("conversionTime")
	@FXML
	public Label conversionTime;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("tadValue")
	@FXML
	public Label tadValue;

	@MCCSelected(value = "enabled")
	@MCCSettingToken(registerAlias = "ADCON0", settingAlias = "ADON")
	@FXML
	public CheckBox enableADC;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCSettingToken(registerAlias = "ADCON0", settingAlias = "ADCS")
	@FXML
	public ComboBox<String> clockSrc;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCSettingToken(settingAlias = "ADCCS")
	@FXML
	public ComboBox<String> clkSelect;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCSettingToken(registerAlias = "ADCLK", settingAlias = "ADCS")
	@FXML
	public ComboBox<String> clkADCSSelect;

	@MCCSettingToken(settingAlias = "ADTMD")
	@FXML
	public ComboBox<String> thesholdIntMode;

	@MCCSettingToken(settingAlias = "ADCALC")
	@FXML
	public ComboBox<String> errorCalMode;

	@MCCSettingToken(settingAlias = "ADMD")
	@FXML
	public ComboBox<String> operatingMode;

	@MCCSettingToken(settingAlias = "ADCONT")
	@FXML
	public CheckBox contOperation;

	@MCCSelected("ADGO is cleared")
	@MCCSettingToken(settingAlias = "ADSOI")
	@FXML
	public CheckBox stopOnInt;

	@MCCSettingToken(settingAlias = "ADDSEN")
	@FXML
	public CheckBox doubleSample;

	@MCCSettingToken(settingAlias = "ADIPEN")
	@FXML
	public CheckBox invertedPrecharge;

	@MCCSettingToken(settingAlias = "ADACLR")
	@FXML
	public CheckBox accumulatorClear;

	@MCCSettingToken(settingAlias = "ADGPOL")
	@FXML
	public ComboBox<String> guardRingPol;

	@MCCSettingToken(settingAlias = "ADPSIS")
	@FXML
	public ComboBox<String> preSampleOf;

	@MCCSettingToken(settingAlias = "ADPPOL")
	@FXML
	public ComboBox<String> prechargePol;

	@MCCSettingToken(settingAlias = "ADCAP")
	@FXML
	public ComboBox<String> additionalCapSelect;

	/**
	 * Takes a decimal count through the HexValidator set in initialiseView; the matching delay
	 * label lbAcqTimeDelay gets a TimeValidator.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("AquisitionCount")
	@FXML
	public TextField txAcqTime;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_clocksource")
	@MCCCustomToken("AquisitionTime")
	@FXML
	public Label lbAcqTimeDelay;

	@FXML
	public Label lblMinAcq;

	@MCCCustomToken("AquisitionMaxCount")
	@FXML
	public Label lbMaxAcqCount;

	@MCCCustomToken("PrechargeCount")
	@FXML
	public TextField txPrechargeTime;

	@MCCCustomToken("PrechargeTime")
	@FXML
	public Label lbPrechargeTimeDelay;

	@MCCCustomToken("PrechargeMaxCount")
	@FXML
	public Label lbMaxPrechargeCount;

	@FXML
	public Label lblMinSampleCap;

	@FXML
	public Label lblMaxSampleCap;

	@FXML
	public Label lblMinPreTime;

	@FXML
	public Label lblMaxPreTime;

	@MCCCustomToken("SetPointCount")
	@FXML
	public TextField txSetPoint;

	@MCCCustomToken("LowerThresholdCount")
	@FXML
	public TextField txLowerThreshold;

	@MCCCustomToken("UpperThresholdCount")
	@FXML
	public TextField txUpperThreshold;

	@MCCCustomToken("RepeatCount")
	@FXML
	public TextField txRepeat;

	@MCCCustomToken("AccCalculationCount")
	@FXML
	public TextField txAccCal;

	@FXML
	public Label lblRepeat;

	@FXML
	public Label lblMinRepeat;

	@FXML
	public Label lblLess1;

	@FXML
	public Label lblLess2;

	@FXML
	public Label lblMaxRepeat;

	@FXML
	public Label lblAccRightShift;

	@MCCCustomToken("AccMinCount")
	@FXML
	public Label lblMinAcc;

	@FXML
	public Label lblLess3;

	@FXML
	public Label lblLess4;

	@MCCCustomToken("AccMaxCount")
	@FXML
	public Label lblMaxAcc;

	@FXML
	public Label lbAdClk;

	@FXML
	public Label lbAdADCSClk;

	@MCCSettingToken(settingAlias = "ADFM")
	@FXML
	public ComboBox<String> resultAlign;

	@MCCSettingToken(settingAlias = "ADPREF")
	@FXML
	public ComboBox<String> posRef;

	@MCCSettingToken(settingAlias = "ADNREF")
	@FXML
	public ComboBox<String> negRef;

	@FXML
	public Label lbNegRef;

	@MCCSettingToken(settingAlias = "ADACT")
	@FXML
	public ComboBox<String> autoTrigger;

	@FXML
	public Label lbAutoTrigger;

	@MCCSettingToken(registerAlias = "ADI", settingAlias = "enable")
	@FXML
	public CheckBox enableInterrupt;

	@MCCSettingToken(registerAlias = "ADTI", settingAlias = "enable")
	@FXML
	public CheckBox enableThersholdInterrupt;

	@FXML
	public TitledPane hardwareSettings;

	@FXML
	public TitledPane titlePaneComputationFeature;

	@FXML
	public GridPane gridPaneADClk;

	@FXML
	public GridPane baseGridPane;

	@FXML
	public GridPane mainGridPane;

	@FXML
	public GridPane gridPanecomputationFeature;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	@FXML
	public TableColumn<ADCChannelRow, String> adcChannelColumn;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	@FXML
	public TableColumn<ADCChannelRow, String> pinColumn;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	@FXML
	public TableView<ADCChannelRow> adcChannelTable;

	@MCCHelpMap(helpTopicMapId = "mcu8_adc_controls_selectedchannels")
	@FXML
	public TableColumn<ADCChannelRow, String> customNameColumn;

	/**
	 * Builds the viewer from ADCView.fxml by passing a loader for that resource and the given
	 * class loader to BaseViewer.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		FXMLLoader fxmlLoader = new FXMLLoader(FXML_RESOURCE_URL);
		return BaseViewer.createViewer(fxmlLoader, cl);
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
	 * The controller and pin manager are fetched again on every call, and the row list and both maps
	 * are emptied.
	 * PropertyValueFactory looks up the named properties on ADCChannelRow reflectively, so
	 * renaming its getters leaves these columns blank without any error.
	 */
	private void initialiseTable() {
		// The cast assumes the inherited controller is an ADCControllerPPS; any other controller
		// type throws ClassCastException here.
		adcController = (ADCControllerPPS) controller;
		// Taken from the project that is current at this call, so the table is re-bound to the
		// current project's pin manager on each reinitialisation.
		pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController()
				.get();

		// All three are cleared together to keep them consistent; rows are then rebuilt only as
		// later changeDisplay calls deliver channel keys.
		channelKeyRowMap.clear();
		pinNameRowMap.clear();
		tableRowsObservableList.clear();

		adcChannelTable.setEditable(false);
		adcChannelTable.setItems(tableRowsObservableList);
		// An empty Label replaces the table's default placeholder, so an empty table shows no
		// text.
		adcChannelTable.setPlaceholder(new Label());

		// PropertyValueFactory looks up these property names on ADCChannelRow by reflection, so
		// each name must match a getter on that class.
		pinColumn.setCellValueFactory(new PropertyValueFactory<ADCChannelRow, String>("pinName"));
		adcChannelColumn.setCellValueFactory(new PropertyValueFactory<ADCChannelRow, String>("channelName"));
		customNameColumn.setCellValueFactory(new PropertyValueFactory<ADCChannelRow, String>("customName"));
	}

	protected void initialiseView() {
		// Each check removes a selector and its label from the layout when the device has no
		// setting for that alias. For example, a device without ADNREF shows no negative reference
		// choice.
		if (getTokenManager().getSettingKeyForAlias("ADNREF") == null) {
			baseGridPane.getChildren().remove(negRef);
			baseGridPane.getChildren().remove(lbNegRef);
		}

		if (getTokenManager().getSettingKeyForAlias("ADACT") == null) {
			baseGridPane.getChildren().remove(autoTrigger);
			baseGridPane.getChildren().remove(lbAutoTrigger);
		}

		if (getTokenManager().getSettingKeyForAlias("ADCCS") == null) {
			gridPaneADClk.getChildren().remove(clkSelect);
			gridPaneADClk.getChildren().remove(lbAdClk);
		}

		// The two-argument lookup resolves setting ADCS of register ADCLK, the same pair that is
		// bound to clkADCSSelect.
		if (getTokenManager().getSettingKeyForAlias("ADCLK", "ADCS") == null) {
			gridPaneADClk.getChildren().remove(clkADCSSelect);
			gridPaneADClk.getChildren().remove(lbAdADCSClk);
		}

		// Runs on every initialiseView call, so the controller and pin-manager fields are set
		// before any channel key reaches changeDisplay.
		initialiseTable();

		// The setpoint and both threshold fields accept signed decimal integers. The repeat,
		// accumulator, acquisition and precharge counts below use HexValidator set to decimal
		// units instead.
		SignIntValidator txSetPointCountHexValidator = new SignIntValidator();
		txSetPointCountHexValidator.setUnits(SignIntValidator.Units.DECIMAL);
		setValidator(txSetPoint, txSetPointCountHexValidator);

		SignIntValidator txLowerThresholdCountHexValidator = new SignIntValidator();
		txLowerThresholdCountHexValidator.setUnits(SignIntValidator.Units.DECIMAL);
		setValidator(txLowerThreshold, txLowerThresholdCountHexValidator);

		SignIntValidator txUpperThresholdCountHexValidator = new SignIntValidator();
		txUpperThresholdCountHexValidator.setUnits(SignIntValidator.Units.DECIMAL);
		setValidator(txUpperThreshold, txUpperThresholdCountHexValidator);

		HexValidator txRepeatCountHexValidator = new HexValidator();
		txRepeatCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		setValidator(txRepeat, txRepeatCountHexValidator);

		HexValidator txAccCalCountHexValidator = new HexValidator();
		txAccCalCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		setValidator(txAccCal, txAccCalCountHexValidator);

		HexValidator txAcqTimeCountHexValidator = new HexValidator();
		txAcqTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		setValidator(txAcqTime, txAcqTimeCountHexValidator);
		// The acquisition and precharge delay labels get a TimeValidator rather than a count
		// validator.
		setValidator(lbAcqTimeDelay, new TimeValidator());

		HexValidator txPrechargeTimeCountHexValidator = new HexValidator();
		txPrechargeTimeCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
		setValidator(txPrechargeTime, txPrechargeTimeCountHexValidator);
		setValidator(lbPrechargeTimeDelay, new TimeValidator());
	}

	/**
	 * Resets only the table state; the controls removed in initialiseView stay removed and the
	 * validators stay attached.
	 */
	protected void reinitialiseView() {
		initialiseTable();
	}

	/**
	 * Once a key is handled as a channel key it returns here, so it is never also checked as a
	 * custom-name key.
	 */
	protected void changeDisplay(ITokenKey key) {
		if (channelChanged(key)) {
			return;
		}

		customNameChanged(key);
	}

	private boolean channelChanged(ITokenKey key) {
		if (internalChannelChanged(key)) {
			return true;
		}

		if (externalChannelChanged(key)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns false for keys that are not internal channels. For an internal key, any earlier row
	 * is dropped and a new row is always added, whatever the token value.
	 */
	private boolean internalChannelChanged(ITokenKey key) {
		if (!adcController.isInternalChannelKey(key)) {
			return false;
		}

		// Removing the old row first keeps one row per key; otherwise every change of the same
		// internal channel would add another row.
		if (channelKeyRowMap.containsKey(key)) {
			ADCChannelRow row = channelKeyRowMap.getValue(key);
			tableRowsObservableList.remove(row);
			channelKeyRowMap.removeValue(row);
			pinNameRowMap.removeValue(row);
		}

		// The token's value is passed as the third constructor argument, the slot that external
		// rows fill with the custom name.
		String value = (String) tokenStore.getValue(key);
		String pinName = adcController.getPinName(key);
		String channelName = adcController.getChannelName(key);

		ADCChannelRow channel;
		channel = new ADCChannelRow(pinName, channelName, value);
		tableRowsObservableList.add(channel);
		channelKeyRowMap.put(key, channel);
		pinNameRowMap.put(pinName, channel);

		return true;
	}

	/**
	 * An external key with no stored value still returns true, so nothing changes and the
	 * custom-name check is skipped for it.
	 */
	private boolean externalChannelChanged(ITokenKey key) {
		if (!adcController.isExternalChannelKey(key)) {
			return false;
		}

		if (!tokenStore.hasValue(key)) {
			return true;
		}

		// The old row is removed up front, so "enabled" replaces it with a fresh row, while
		// "disabled" or any other value leaves the channel out of the table.
		if (channelKeyRowMap.containsKey(key)) {
			ADCChannelRow row = channelKeyRowMap.getValue(key);
			tableRowsObservableList.remove(row);
			channelKeyRowMap.removeValue(row);
			pinNameRowMap.removeValue(row);
		}

		String value = (String) tokenStore.getValue(key);
		String pinName = adcController.getPinName(key);
		String channelName = adcController.getChannelName(key);
		// The custom name is looked up through the controller from the pin and channel names, not
		// read from the token value.
		String customName = adcController.getCustomName(pinName, channelName);

		ADCChannelRow channel;
		channel = new ADCChannelRow(pinName, channelName, customName);
		// For example, a value of "enabled" adds a row carrying the pin, the channel and the
		// controller's custom name, and registers it under both the key and the pin name.
		if ("enabled".equals(value)) {

			tableRowsObservableList.add(channel);
			channelKeyRowMap.put(key, channel);
			pinNameRowMap.put(pinName, channel);
		}

		else if ("disabled".equals(value)) {

			ADCChannelRow row = channelKeyRowMap.getValue(key);
			if (row != null) {
				tableRowsObservableList.remove(row);
				channelKeyRowMap.removeValue(row);
				pinNameRowMap.removeValue(row);
			}
		}

		return true;
	}

	/**
	 * Only pin-manager custom-name keys are handled. The key is resolved to a pin name to find the
	 * row, and pins that have no row in the table are ignored.
	 */
	private void customNameChanged(ITokenKey key) {
		if (pinManager.isCustomNameKey(key)) {
			String newCustomName = (String) tokenStore.getValue(key);
			String pinName = pinManager.getPinManagerTokenManager().getCustomNamePinName(key);
			ADCChannelRow row = pinNameRowMap.getValue(pinName);
			if (row != null) {
				row.setCustomName(newCustomName);
			}
		}
	}

	/**
	 * Runs when ADCS changes. clkSelect is enabled only for the value "FOSC/ADCLK", compared
	 * case-insensitively; any other value, or null, disables it.
	 */
	@MCCOnChangeFunction(settingAlias = "ADCS")
	public void handleLocalClockSelection(ITokenKey clockSelection) {
		// Reads the value from the project's token store through ServiceFactory rather than from
		// the inherited tokenStore field.
		String clockSelectionValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore()
				.getValue(clockSelection);
		if ("FOSC/ADCLK".equalsIgnoreCase(clockSelectionValue))
			clkSelect.setDisable(false);
		else
			clkSelect.setDisable(true);
	}

	/**
	 * "Basic_mode" disables the accumulator controls and leaves txAccCal's tooltip as it was.
	 * Every other mode enables those controls and sets the tooltip, using the low-pass text only
	 * for "Low_pass_filter_mode".
	 */
	@MCCOnChangeFunction(settingAlias = "ADMD")
	public void handleLocalModeSelection(ITokenKey modeSelection) {
		String modeSelectionValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore()
				.getValue(modeSelection);

		if (modeSelectionValue.equalsIgnoreCase("Basic_mode")) {
			setDisabledBasicMode(true);
		} else {
			setDisabledBasicMode(false);
		}

		if (modeSelectionValue.equalsIgnoreCase("Low_pass_filter_mode"))
			txAccCal.setTooltip(new Tooltip("For Low pass filter time constant is 2^(ADCRS)"));
		else if (!modeSelectionValue.equalsIgnoreCase("Basic_mode"))
			txAccCal.setTooltip(new Tooltip("The accumulated value is right-shifted by ADCRS (ADACC/2^(ADCRS))"));

		setAccRightRange(modeSelectionValue);
	}

	/**
	 * Passing true disables the accumulator minimum and maximum labels and the accumulator
	 * calculation field; passing false enables them.
	 */
	private void setDisabledBasicMode(boolean isEnable) {
		lblMinAcc.setDisable(isEnable);
		lblMaxAcc.setDisable(isEnable);
		txAccCal.setDisable(isEnable);
	}

	/**
	 * The switch compares case-sensitively, unlike the checks in handleLocalModeSelection. For
	 * example, "low_pass_filter_mode" falls to default and shows "Acc Right Shift", and so does
	 * any mode not listed.
	 */
	private void setAccRightRange(String modeSelectionValue) {
		switch (modeSelectionValue) {
		case "Accumulate_mode":
		case "Average_mode":
		case "Burst_average_mode":
			lblAccRightShift.setText("Acc Right Shift");
			break;
		case "Low_pass_filter_mode":
			lblAccRightShift.setText("Cut off frequency of LPF");
			break;
		default:
			lblAccRightShift.setText("Acc Right Shift");
		}
	}

	/**
	 * Turning continuous operation off unchecks stopOnInt before disabling it, so
	 * stop-on-interrupt cannot stay selected while its control is disabled.
	 */
	@MCCOnChangeFunction(settingAlias = "ADCONT")
	public void handleContinousOperation(ITokenKey modeSelection) {
		String continousOperationState = (String) ServiceFactory.getProjectService().getProject().getTokenStore()
				.getValue(modeSelection);
		if (continousOperationState.equalsIgnoreCase("enabled")) {
			stopOnInt.setDisable(false);
		} else {
			stopOnInt.setSelected(false);
			stopOnInt.setDisable(true);
		}
	}

}
