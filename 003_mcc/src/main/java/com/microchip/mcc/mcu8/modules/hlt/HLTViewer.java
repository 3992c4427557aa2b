/*
 * Binds the HLT controls of HLTView.fxml to HLTCON0, HLTCON1 and HLTMRI settings and to custom
 * tokens for timer period and callback values, through field annotations. initialiseView attaches
 * time and hex validators, sets tooltips, and removes the rising and falling edge sensitivity rows
 * when the device lacks HRES or HFES. interruptEnable runs whenever the interrupt enable setting
 * changes. It switches the callback controls on or off to match, so they can be edited only while
 * that setting holds ENABLED.
 */
package com.microchip.mcc.mcu8.modules.hlt;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

// HLT viewer class
@ViewerSource("HLTView.fxml")

public class HLTViewer extends BasePeripheralViewer {

    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON0, settingAlias = KeyConstants.SET_HON)
	@MCCSelected("on")
	@FXML
    public CheckBox enable;

    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON0, settingAlias = KeyConstants.SET_HCKPS)
	@FXML
	public ComboBox<String> comboPrescaler;

    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON0, settingAlias = KeyConstants.SET_HOUTPS)
	@FXML
	public ComboBox<String> comboPostscaler;

    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON1, settingAlias = KeyConstants.SET_HERS)
	@FXML
	public ComboBox<String> comboExtResetSource;

    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON1, settingAlias = KeyConstants.SET_HRES)
	@FXML
	public ComboBox<String> comboRisingSens;

    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON1, settingAlias = KeyConstants.SET_HFES)
    @FXML
	public ComboBox<String> comboFallingSens;

    /**
     * This field and the three below use custom tokens rather than register settings, and their
     * values are checked by the validators set in initialiseView.
     */
    @FXML
    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD_MIN)
    public Label minTimerPeriod;

    @FXML
    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD_MAX)
    public Label maxTimerPeriod;

    @FXML
    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD_ACTUAL)
    public Label actualPeriod;

    @FXML
    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD)
    public TextField valueTimerPeriod;

    /**
     * Uses the HLT_ENABLED string as its selected value, where the enable checkbox above uses on.
     */
    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON1, settingAlias = KeyConstants.SET_HREREN)
	@FXML
	@MCCSelected(StringConstants.HLT_ENABLED)
	public CheckBox enableRisingEvent;
	
    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTCON1, settingAlias = KeyConstants.SET_HFEREN)
	@FXML
	@MCCSelected(StringConstants.HLT_ENABLED)
    public CheckBox enableFallingEvent;

    /**
     * Bound to the setting alias enable under HLTMRI, the same pair interruptEnable listens to; it
     * has no MCCSelected value.
     */
    @MCCSettingToken(registerAlias = KeyConstants.REG_HLTMRI, settingAlias = StringConstants.HLT_ENABLE)
	@FXML
    public CheckBox enableInterrupt;
    
	@FXML
	@MCCCustomToken(KeyConstants.CUST_CALLBACK_FUNC_RATE)
	public Label valueCallBackLabel;

	/**
	 * Holds the callback count entered by the user. initialiseView gives it a hex validator rather
	 * than a time validator.
	 */
	@FXML
	@MCCCustomToken(KeyConstants.CUST_TICKER_FACTOR)
	public TextField callBackText;
	
	@FXML
	public Label labelCallBackFunctionRate;
	
	@FXML
	public Label labelTimerPeriod;
	
	/**
	 * Caption labels paired with the two sensitivity combo boxes, and removed along with them in
	 * initialiseView.
	 */
	@FXML
	public Label lbRisingSens, lbFallingSens;
	
	@FXML
	public GridPane gridSignalInput;
	
    /**
     * Resolved relative to this class's package, matching the name in the ViewerSource annotation.
     */
    private static final URL fxmlResourceURL = HLTViewer.class.getResource("HLTView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL),cl);
    }

    protected void initialiseView() {

        // Time validators cover every period field and label, including the read-only period
        // labels.
        setValidator(minTimerPeriod, new TimeValidator());
        setValidator(maxTimerPeriod, new TimeValidator());
        setValidator(valueTimerPeriod, new TimeValidator());
        setValidator(actualPeriod, new TimeValidator());
		setValidator(valueCallBackLabel, new TimeValidator());
		setValidator(callBackText, new HexValidator());        

        enable.setTooltip(new Tooltip("Start Timer after Initialisation"));
        comboPrescaler.setTooltip(new Tooltip("Prescaler factor derived from FOSC/4"));
        valueTimerPeriod.setTooltip(new Tooltip("Enter the timer reload period [ns, us, ms, s]"));
        comboExtResetSource.setTooltip(new Tooltip("Select a Hardware limit Timer External Reset Source"));
        comboRisingSens.setTooltip(new Tooltip("Hardware limit Timer Rising Edge Sesitivity"));
        comboFallingSens.setTooltip(new Tooltip("Hardware limit Timer Falling Edge Sensitivity"));
        enableRisingEvent.setTooltip(new Tooltip("Hardware limit Timer Rising Event Reset Enable"));
        enableFallingEvent.setTooltip(new Tooltip("Hardware limit Timer Falling Event Reset Enable"));
		callBackText.setTooltip(new Tooltip("Enter the number of interrupts the Callback function will be called"));         
		valueCallBackLabel.setTooltip(new Tooltip("This is the Callback function period"));
		labelTimerPeriod.setTooltip(new Tooltip("This is the Callback function period"));   
		actualPeriod.setTooltip(new Tooltip("Based on value of PR register"));
    
		// A null key means the device lacks HRES. The label and combo box are taken out of the
		// grid's children rather than hidden, so they leave the layout entirely.
		if(getTokenManager().getSettingKeyForAlias(KeyConstants.REG_HLTCON1, KeyConstants.SET_HRES)==null)
		{
			gridSignalInput.getChildren().remove(lbRisingSens);
			gridSignalInput.getChildren().remove(comboRisingSens);
		}
		
		if(getTokenManager().getSettingKeyForAlias(KeyConstants.REG_HLTCON1, KeyConstants.SET_HFES)==null)
		{
			gridSignalInput.getChildren().remove(lbFallingSens);
			gridSignalInput.getChildren().remove(comboFallingSens);
		}
    }

    /**
     * Listens to the same register and alias pair as enableInterrupt, so toggling that checkbox
     * drives the callback controls.
     */
    @MCCOnChangeFunction(registerAlias = KeyConstants.REG_HLTMRI, settingAlias = StringConstants.HLT_ENABLE )
	public void interruptEnable(ITokenKey key) {
		if (tokenStore.hasValue(key)) {
			String value = (String) tokenStore.getValue(key);			
			// Any value other than ENABLED disables the callback caption, count field and period
			// caption and hides the computed rate. ENABLED reverses all four.
			labelCallBackFunctionRate.setDisable(!value.equals(ENABLED));
			callBackText.setDisable(!value.equals(ENABLED));
			labelTimerPeriod.setDisable(!value.equals(ENABLED));
			valueCallBackLabel.setVisible(value.equals(ENABLED));
		}
	}    
}
