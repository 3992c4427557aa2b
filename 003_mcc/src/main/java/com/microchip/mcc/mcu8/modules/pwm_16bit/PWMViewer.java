/*
 * Builds the JavaFX configuration view for a 16-bit PWM peripheral from PWMView.fxml; the loader
 * injects the controls, and annotations tie each control to a register and setting alias, a custom
 * token or a help topic. initialiseView attaches input validators to the time, phase and
 * duty-cycle controls. It then removes any control whose setting alias the token manager cannot
 * resolve for the current device. Methods marked with MCCOnChangeFunction run when their setting
 * changes: each reads the new value and enables or disables the controls that depend on it. The
 * offset-mode and load-mode handlers first check that OFTSEL or LDSRC exists, so they never toggle
 * controls that initialiseView removed.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatPercentageValidator;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PWMViewer extends BasePeripheralViewer {

	@MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMEN")
	@FXML
	public CheckBox enablePWM;
	
	@MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMOE")
	@FXML
	public CheckBox enablePWMoutput;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_pwmmode")	
	@MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMMODE")
	@FXML
	public ComboBox<String> cmbPWMMode;
			
	@MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMPOL")
	@FXML
	public ComboBox<String> cmbOutputPolarity;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_clocksource")	
	@MCCSettingToken(registerAlias = "PWMCLKCON", settingAlias = "CLKSEL")
	@FXML
	public ComboBox<String> cmbClockSource;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_clockprescaler")	
	@MCCSettingToken(registerAlias = "PWMCLKCON", settingAlias = "PRESC")
	@FXML
	public ComboBox<String> cmbClockPrescalar;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offsetmatchon")	
	@MCCSettingToken(registerAlias = "PWMOFTCON", settingAlias = "OFTOUTMC")
	@FXML
	public ComboBox<String> cmbOffsetMatcOn;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offsetmode")	
	@MCCSettingToken(registerAlias = "PWMOFTCON", settingAlias = "OFTMOD")
	@FXML
	public ComboBox<String> cmbOffsetMode;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offsettriggersource")	
	@MCCSettingToken(registerAlias = "PWMOFTCON", settingAlias = "OFTSEL")
	@FXML
	public ComboBox<String> cmbOffsetTriggerSource;
	
	@MCCSettingToken(registerAlias = "PWMLDCON", settingAlias = "LDSRC")
	@FXML
	public ComboBox<String> cmbReloadTriggerSource;
	
	@MCCSettingToken(registerAlias = "PWMLDCON", settingAlias = "LDMOD")
	@FXML
	public CheckBox chkbxEnableLoadBufferOnTrigger;
	
	@MCCSelected("load")
	@MCCSettingToken(registerAlias = "PWMLDCON", settingAlias = "LD")
	@FXML
	public CheckBox chkbxLoadBuffer;
	
	/**
	 * This master interrupt switch drives handlePWMAllInterruptOnChange, which greys out the four
	 * per-source interrupt checkboxes below whenever it is not "enabled".
	 */
	@MCCSettingToken(registerAlias = "PWMI", settingAlias = "enable")
	@FXML
	public CheckBox chkbxEnableAllInterrupt;
	
	@MCCSettingToken(registerAlias = "PWMINTE", settingAlias = "PRIE")
	@FXML
	public CheckBox enablePeriodInterrupt;
	
	@MCCSettingToken(registerAlias = "PWMINTE", settingAlias = "PHIE")
	@FXML
	public CheckBox enablePhaseInterrupt;
	
	@MCCSettingToken(registerAlias = "PWMINTE", settingAlias = "DCIE")
	@FXML
	public CheckBox enableDutyCycleInterrupt;
	
	@MCCSettingToken(registerAlias = "PWMINTE", settingAlias = "OFIE")
	@FXML
	public CheckBox enableOffsetInterrupt;
	
	/**
	 * The period is typed as a time and checked by a TimeValidator set up in initialiseView. The
	 * min, max and count labels below share its help topic.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_period")	
	@MCCCustomToken("periodInTime")
	@FXML
	public TextField txtPeriod;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_period")	
	@MCCCustomToken("minPeriod")
	@FXML
	public Label lblMinPeriod;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_period")	
	@MCCCustomToken("maxPeriod")
	@FXML
	public Label lblMaxPeriod;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_period")	
	@MCCCustomToken("PeriodCount")
	@FXML
	public Label lblPeriodCount;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offset")
	@MCCCustomToken("OffsetInTime")
	@FXML
	public TextField txtOffset;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offset")
	@MCCCustomToken("minOffset")
	@FXML
	public Label lblMinOffset;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offset")
	@MCCCustomToken("maxOffset")
	@FXML
	public Label lblMaxOffset;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_offset")
	@MCCCustomToken("OffsetCount")
	@FXML
	public Label lblOffsetCount;
	
	/**
	 * The phase field takes a HexValidator whose units are switched to DECIMAL in initialiseView.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_phase")
	@MCCCustomToken("phaseInDeg")
	@FXML
	public TextField txtPhase;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_phase")
	@MCCCustomToken("PhaseCount")
	@FXML
	public Label lblPhaseCount;
	
	/**
	 * Duty cycle is checked by a FloatPercentageValidator attached in initialiseView.
	 */
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_dutycycle")
	@MCCCustomToken("dutyCycleInPer")
	@FXML
	public TextField txtDutyCycle;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_pwm16bit_controls_dutycycle")
	@MCCCustomToken("dutyCycleCount")
	@FXML
	public Label lblDutyCycleCount;
	
	/**
	 * These labels carry no token and are injected only so that initialiseView and the change
	 * handlers can remove or disable them together with their combo boxes.
	 */
	@FXML
	public Label lblMatchOn;
	
	@FXML
	public Label lblOffsetTriggerSrc;
	
	@FXML
	public Label lblOffsetMode;
	
	@FXML
	public Label lblReloadTrigSrc;
	
	@FXML
	public GridPane mainGridPWM;
		
	/**
	 * This is resolved relative to this class's package once, when the class initialises, and
	 * every viewer created by createViewer shares it. getResource returns null if PWMView.fxml is
	 * not beside the class.
	 */
	private static final URL fxmlResourceURL = PWMViewer.class.getResource("PWMView.fxml");
	
	@FXML
	public GridPane gpOffset;
	
	@FXML
	public GridPane gpReload;
	
	/**
	 * Each call wraps the shared FXML URL in a new FXMLLoader and hands it, with the given class
	 * loader, to BaseViewer.createViewer.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initialiseView() {
		// The validators are attached before any removal below, so controls that are later removed
		// still get one.
		setValidator(lblMinPeriod, new TimeValidator());
		setValidator(txtPeriod, new TimeValidator());
		setValidator(lblMaxPeriod, new TimeValidator());
		// The phase field reuses HexValidator, but with its units set to DECIMAL before it is
		// attached.
		HexValidator txtPhaseHexValidator = new HexValidator();
		txtPhaseHexValidator.setUnits(HexValidator.Units.DECIMAL);
		setValidator(txtPhase, txtPhaseHexValidator);		
		setValidator(txtDutyCycle, new FloatPercentageValidator());
		setValidator(lblMinOffset, new TimeValidator());
		setValidator(txtOffset, new TimeValidator());
		setValidator(lblMaxOffset, new TimeValidator());
		
		// PWMOE doesn't exist on every device
		if (getTokenManager().getSettingKeyForAlias("PWMOE") == null) {
			// A null key means the device lacks the alias. Taking the control out of the grid's
			// children hides it from the layout, which a disabled control would not be.
			mainGridPWM.getChildren().remove(enablePWMoutput);
		}
		
		// OFTMOD doesn't exist on every device
		if (getTokenManager().getSettingKeyForAlias("OFTMOD") == null) {
			// The label and the combo box are removed together, so no caption is left without its
			// control.
			gpOffset.getChildren().remove(lblOffsetMode);
			gpOffset.getChildren().remove(cmbOffsetMode);
		}
		
		// OFTSEL doesn't exist on every device
		if (getTokenManager().getSettingKeyForAlias("OFTSEL") == null) {
			// The change handler for OFTMOD checks this same alias, so these two controls are
			// never re-enabled after being removed here.
			gpOffset.getChildren().remove(lblOffsetTriggerSrc);
			gpOffset.getChildren().remove(cmbOffsetTriggerSource);
			
		}
		
		// LDSRC doesn't exist on every device
		if (getTokenManager().getSettingKeyForAlias("LDSRC") == null) {
			// handlePWMReloadTriggerOnChange checks LDSRC the same way, so these controls stay
			// untouched once removed.
			gpReload.getChildren().remove(lblReloadTrigSrc);
			gpReload.getChildren().remove(cmbReloadTriggerSource);
		}
		
		// LDMOD doesn't exist on every device
		if (getTokenManager().getSettingKeyForAlias("LDMOD") == null) {
			// With LDMOD absent, its change handler has no setting to react to, so the
			// reload-source controls keep whatever state they had.
			gpReload.getChildren().remove(chkbxEnableLoadBufferOnTrigger);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "PWMI", settingAlias = "enable")
	public void handlePWMAllInterruptOnChange (ITokenKey modeKey) {
		String value = getValue(modeKey);
		// The comparison ignores case, so "ENABLED" enables all four checkboxes. Any other value,
		// such as "disabled", disables all four together.
		if (value.equalsIgnoreCase("enabled")) {
			enablePeriodInterrupt.setDisable(false);
			enablePhaseInterrupt.setDisable(false);
			enableDutyCycleInterrupt.setDisable(false);
			enableOffsetInterrupt.setDisable(false);
		}
		else {
			enablePeriodInterrupt.setDisable(true);
			enablePhaseInterrupt.setDisable(true);
			enableDutyCycleInterrupt.setDisable(true);
			enableOffsetInterrupt.setDisable(true);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "PWMCON", settingAlias = "PWMMODE")
	public void handlePWMModeOnChange (ITokenKey pwmMode) {
		// Unlike the interrupt handler, this reads the value straight from the project token store
		// and casts it to String.
		String pwmModeValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(pwmMode);
		
		// Only "center_aligned", in any case, enables the match-on label and combo box. Every
		// other mode disables both.
		if (pwmModeValue.equalsIgnoreCase("center_aligned")) {
			lblMatchOn.setDisable(false);
			cmbOffsetMatcOn.setDisable(false);		
		} else {
			lblMatchOn.setDisable(true);
			cmbOffsetMatcOn.setDisable(true);
		}
		
	}
	
	@MCCOnChangeFunction(registerAlias = "PWMOFTCON", settingAlias = "OFTMOD")
	public void handlePWMOffsetModeOnChange (ITokenKey pwmOffsetMode) {
		String pwmOffsetModeValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(pwmOffsetMode);
		// When OFTSEL is absent, initialiseView has already removed both controls, so the toggle
		// is skipped.
		if (getTokenManager().getSettingKeyForAlias("OFTSEL") != null) {
			// For example, a mode of "independent_run" disables the trigger-source controls, and
			// any other offset mode enables them.
			if (pwmOffsetModeValue.equalsIgnoreCase("independent_run")) {
				cmbOffsetTriggerSource.setDisable(true);
				lblOffsetTriggerSrc.setDisable(true);
			} else {
				cmbOffsetTriggerSource.setDisable(false);
				lblOffsetTriggerSrc.setDisable(false);
			}	
		}

	}
	
	@MCCOnChangeFunction(registerAlias = "PWMLDCON", settingAlias = "LDMOD")
	public void handlePWMReloadTriggerOnChange (ITokenKey pwmReloadTrigger) {
		String pwmReloadTriggerValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(pwmReloadTrigger);
		// LDSRC missing means its controls were removed in initialiseView, so nothing is toggled.
		if (getTokenManager().getSettingKeyForAlias("LDSRC") != null) {
			// A load mode of "disabled", in any case, greys out the reload trigger source. Any
			// other LDMOD value makes it editable again.
			if (pwmReloadTriggerValue.equalsIgnoreCase("disabled")) {
				lblReloadTrigSrc.setDisable(true);
				cmbReloadTriggerSource.setDisable(true);
			} else {
				lblReloadTrigSrc.setDisable(false);
				cmbReloadTriggerSource.setDisable(false);
			}	
		}

	}
	
}
