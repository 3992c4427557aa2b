/*
 * Provides the JavaFX configuration view for the RTCC module, loaded from RTCCView.fxml. The
 * annotated controls are tied to settings or custom tokens by alias. The two date-time fields are
 * built in code rather than in the FXML. initialiseView places them in their grids and writes each
 * chosen value to the project token store as formatted text. A change handler for the alarm-enable
 * setting turns the alarm pane's content on or off.
 */
package com.microchip.mcc.mcu8.modules.rtcc_8bit;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.DateTimeConverter;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

import jfxtras.scene.control.LocalDateTimeTextField;

public class RTCCViewer extends BasePeripheralViewer {

	/**
	 * Each settingAlias names the setting this control is linked to. enableRTCCInterrupt also
	 * names the RTCCI register alias.
	 */
	@FXML
	@MCCSettingToken(settingAlias = "RTCEN")
	public CheckBox enableRTCC;

	@FXML
	@MCCHelpMap(helpTopicMapId = "mcu8_rtcc_clksource")
	@MCCSettingToken(settingAlias = "RTCCLKSEL")
	public ComboBox<String> cmbClockSource;

	@FXML
	@MCCSettingToken(settingAlias = "ALRMRPT")
	public TextField tfAlarmCountControl;

	@FXML
	@MCCSettingToken(settingAlias = "CHIME")
	public CheckBox enableAlarmRepeat;

	@FXML
	@MCCHelpMap(helpTopicMapId = "mcu8_rtcc_alarm")
	@MCCSettingToken(settingAlias = "ALRMEN")
	public CheckBox enableAlarm;

	@FXML
	@MCCSettingToken(settingAlias = "AMASK")
	public ComboBox<String> cmbAlarmFrequency;

	@FXML
	@MCCSettingToken(registerAlias = "RTCCI", settingAlias = "enable")
	public CheckBox enableRTCCInterrupt;
	
	@FXML
	@MCCSettingToken(settingAlias = "RTCWREN")
	public CheckBox enableRtccWREN;	

	/**
	 * This label carries the rtccClock custom token, and initialiseView checks it with a
	 * FrequencyValidator.
	 */
	@FXML
	@MCCCustomToken("rtccClock")
	public Label lbClockSel;

	@FXML
	public TitledPane alarmPane;
	@FXML
	public GridPane alarmGridPane;
	@FXML
	public GridPane basePane;

	/**
	 * These fields are created here, not injected from the FXML, so initialiseView has to add them
	 * to their grids itself.
	 */
	@MCCCustomToken("RTCCTime")
	public LocalDateTimeTextField rtccDateField = new LocalDateTimeTextField();
	
	@MCCCustomToken("AlarmTime")
	public LocalDateTimeTextField alarmDateField = new LocalDateTimeTextField();
	
	/**
	 * The FXML is resolved next to this class when the class loads. It is null if the resource is
	 * absent.
	 */
	private static final URL fxmlResourceURL = RTCCViewer.class.getResource("RTCCView.fxml");

	/**
	 * Creates the viewer
	 *
	 * @param module - the module object
	 * @param cl     - the class loader
	 * @return the viewer
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * Places the date fields, hooks them to the token store and sets the validators
	 */
	public void initialiseView() {
		// The field is removed before it is added, so a second initialiseView call does not add
		// the same node to the grid twice. A GridPane rejects duplicate children.
		if (basePane.getChildren().contains(rtccDateField)) {
			basePane.getChildren().remove(rtccDateField);
		}
		// The date field goes at column 2, row 5, spanning two columns and one row.
		basePane.add(rtccDateField, 2, 5, 2, 1);

		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(DateTimeConverter.DATE_TIME_FORMAT);
		
		rtccDateField.localDateTimeProperty().addListener(new ChangeListener<LocalDateTime>() {
			@Override
			public void changed(ObservableValue<? extends LocalDateTime> observable, LocalDateTime oldValue, LocalDateTime newValue) {
				// The token key is looked up on each change through controlKeyMap. A null value,
				// such as a cleared field, writes nothing, so the store keeps its last value.
				ITokenKey key = (ITokenKey) controlKeyMap.getKey(rtccDateField);
				if (newValue != null)
					ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, newValue.format(dateFormatter));
			}
		});
		// The callback receives any text-parse error and ignores it, so typing invalid text raises
		// no report.
		rtccDateField.parseErrorCallbackProperty().setValue(new Callback<Throwable, Void>() {
			@Override
			public Void call(Throwable param) {
				return null;
			}
		});
		
		alarmDateField.localDateTimeProperty().addListener(new ChangeListener<LocalDateTime>() {
			@Override
			public void changed(ObservableValue<? extends LocalDateTime> observable, LocalDateTime oldValue, LocalDateTime newValue) {
				ITokenKey key = (ITokenKey) controlKeyMap.getKey(alarmDateField);
				// Example: if the year changes from 2024 to 2025, the old 2024 value is written
				// back to the store and a warning is logged. Any other change, or the first value
				// when oldValue is null, is stored as it is.
				if (newValue == null)
					return;
				// The alarm has no year setting, so a year change is reverted
				if (oldValue != null && (oldValue.getYear() != newValue.getYear()))
				{
					ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, oldValue.format(dateFormatter));
					BaseLoggingService.Log.Warning(this, "This alarm clock doesn't have an available option for year setting.");
				}
				else
				    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, newValue.format(dateFormatter));
			}
		});
		alarmDateField.parseErrorCallbackProperty().setValue(new Callback<Throwable, Void>() {
			@Override
			public Void call(Throwable param) {
				return null;
			}
		});
		// The alarm field uses the same remove-then-add step, placed at column 1, row 1 of the
		// alarm grid.
		if(alarmGridPane.getChildren().contains(alarmDateField)){
			alarmGridPane.getChildren().remove(alarmDateField);
		}
		alarmGridPane.add(alarmDateField, 1, 1);

		// The alarm repeat count is checked as hex input.
		setValidator(tfAlarmCountControl, new HexValidator());
		setValidator(lbClockSel, new FrequencyValidator());
	}

	@MCCOnChangeFunction(settingAlias = "ALRMEN")
	public void handle_alarm_enable_onchange(ITokenKey key) {
		String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		BaseLoggingService.Log.Fine(this, key + " = " + value);
		// Only "enabled" and "disabled" change the pane. Any other value leaves its disabled state
		// as it is.
		switch (value) {
		case "enabled":
			alarmPane.getContent().setDisable(false);
			break;
		case "disabled":
			alarmPane.getContent().setDisable(true);
			break;
		default:
			break;
		}
	}

}
