/*
 * Binds the Timer2 form loaded from TMR2View.fxml to the token store: annotated fields are tied to
 * settings or custom tokens by alias, and annotated methods run when those tokens change. Focusing
 * the period field writes period mode into the controller's input-mode key; that change runs
 * onInputModeChanged, which sets the mode hint and dims the period field in the other mode.
 * Turning the timer interrupt on or off enables or disables the callback rate controls. The
 * controller must be a TMR2Controller, since the viewer casts to it to reach inputModeKey.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class TMR2Viewer extends BasePeripheralViewer {

    /**
     * Ticked when the TMRON setting holds its on option.
     */
    @MCCSettingToken(settingAlias = KeyConstants.SET_TMRON)
    @MCCSelected("on")
    @FXML
    public CheckBox chkEnableTMR2;

    @MCCSettingToken(registerAlias = KeyConstants.REG_TCON, settingAlias = "TOUTPS")
    @FXML
    public ComboBox<String> cmbPostscaler; //id of FXML

    @MCCSettingToken(registerAlias = KeyConstants.REG_TCON, settingAlias = "TCKPS")
    @FXML
    public ComboBox<String> cmbPrescaler; //id of FXML

    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD)
    @FXML
    public TextField tfTimerPeriodValue;

    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD_MIN)
    @FXML
    public Label lbTimerPeriodMin;

    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD_MAX)
    @FXML
    public Label lbTimerPeriodMax;

    @MCCCustomToken(KeyConstants.CUST_TIMER_PERIOD_ACTUAL)
    @FXML
    public Label lbActualTimerPeriod;

    @MCCSettingToken(registerAlias = KeyConstants.INT_TMRI_NAME, settingAlias = "enable")
    @FXML
    public CheckBox chkEnableTimerInterrupt;

    /**
     * Has no token binding; only its enabled state changes, with the interrupt setting.
     */
    public Label lbCallBackFunctionRate;

    /**
     * Edits the ticker factor token and is checked as hex in initialiseView.
     */
    @MCCCustomToken(KeyConstants.CUST_TICKER_FACTOR)
    @FXML
    public TextField tfCallbackFuncRate;
    
    public Label lbXTimePeriod;

    @MCCCustomToken(KeyConstants.CUST_CALLBACK_FUNC_RATE)
    @FXML
    public Label lbCallbackFuncRateValue;

    @FXML
    public Label lbActualPeriodCaliculationAlert;

    /**
     * Resolved relative to this class's package.
     */
    private static final URL fxmlResourceURL = TMR2Viewer.class.getResource("TMR2View.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialiseView() {

        // The callback rate multiplier takes hex, while the period field and period labels use
        // time validation.
        this.setValidator(this.tfCallbackFuncRate, new HexValidator());
        this.setValidator(this.tfTimerPeriodValue, new TimeValidator());
        this.setValidator(this.lbActualTimerPeriod, new TimeValidator());
        this.setValidator(this.lbTimerPeriodMax, new TimeValidator());
        this.setValidator(this.lbTimerPeriodMin, new TimeValidator());
        this.setValidator(this.lbCallbackFuncRateValue, new TimeValidator());

        //Switch to period input mode when the period field gains focus
        tfTimerPeriodValue.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldFocus, Boolean isInFocus) {
                // Only gaining focus acts; losing focus leaves the mode unchanged.
                if (isInFocus) {
                    BaseLoggingService.Log.Info(this, "Input mode: period");
                    tokenStore.setValue(((TMR2Controller) controller).inputModeKey, KeyConstants.OPT_PERIOD_MODE);
                }
            }
        });
    }

    //Refresh the alert text when the input mode changes
    @MCCOnChangeFunction(custom = KeyConstants.CUST_INPUT_MODE)
    public void onInputModeChanged(ITokenKey key) {
        displayAlert();
    }

    public void displayAlert() {
        // A null or any value other than periodMode falls to the PR match branch.
        String mode = (String) tokenStore.getValue(((TMR2Controller) controller).inputModeKey);
        if (KeyConstants.OPT_PERIOD_MODE.equals(mode)) {
            this.tfTimerPeriodValue.setStyle("-fx-opacity: 1.0");
            this.lbActualPeriodCaliculationAlert.setText("(Period calculated via Timer Period)");
        } else {
            this.tfTimerPeriodValue.setStyle("-fx-opacity: 0.5");
            this.lbActualPeriodCaliculationAlert.setText("(Period calculated via PR Match)");
        }
    }

    @MCCOnChangeFunction(registerAlias = KeyConstants.INT_TMRI_NAME, settingAlias = "enable")
    public void handleEnableTimerISROnChange(ITokenKey key) {

        // Reads from the project token store, not the viewer's tokenStore field; the setting must
        // hold a value for the checks below.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);

        //Enable disable overflow(TMR2) interrupt relate controls
        this.lbCallBackFunctionRate.setDisable(!value.equalsIgnoreCase(ENABLED));
        this.lbCallbackFuncRateValue.setDisable(!value.equalsIgnoreCase(ENABLED));
        this.lbXTimePeriod.setDisable(!value.equalsIgnoreCase(ENABLED));
        this.tfCallbackFuncRate.setDisable(!value.equalsIgnoreCase(ENABLED));

    }
}
