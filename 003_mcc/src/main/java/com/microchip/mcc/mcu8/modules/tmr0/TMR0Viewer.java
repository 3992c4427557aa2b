/*
 * Builds the Timer0 configuration panel from TMR0View.fxml and binds its controls to register
 * settings and custom tokens through annotations. After loading, initialiseView attaches time,
 * frequency and hex validators and removes each interrupt checkbox whose setting the device lacks.
 * Change handlers react to the clock source and to the two interrupt-enable settings by enabling
 * or disabling related controls.
 */
package com.microchip.mcc.mcu8.modules.tmr0;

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
import com.microchip.mcc.core.util.FrequencyValidator;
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

public class TMR0Viewer extends BasePeripheralViewer {

    /**
     * There are two interrupt-enable checkboxes, one for devices that name the setting under TMRI
     * and one for devices that use TI.
     */
    @MCCSettingToken(registerAlias = "TMRI", settingAlias = "enable")
    @FXML
    public CheckBox cbEnableTimerInterrupt;

    @MCCSettingToken(registerAlias = "TI", settingAlias = "enable")
    @FXML
    public CheckBox cbEnableTimerInterrupt_75x;

    @MCCSettingToken(registerAlias = "OPTION_REG", settingAlias = "TMRCS")
    @FXML
    public ComboBox<String> cmbClockSource;

    @MCCCustomToken("minPeriod")
    @FXML
    public Label minPeriod;

    @MCCCustomToken("maxPeriod")
    @FXML
    public Label maxPeriod;

    @MCCCustomToken("requestedPeriod")
    @FXML
    public TextField requestedPeriod;

    @MCCCustomToken("actualPeriod")
    @FXML
    public Label actualPeriod;

    /**
     * The callback factor field edits tickerFactor, validated as hex, while the label below shows
     * the resulting CallbackFuncRate as a time.
     */
    @MCCCustomToken("tickerFactor")
    @FXML
    public TextField tfCallbackFuncRate;

    @MCCCustomToken("CallbackFuncRate")
    @FXML
    public Label lbCallbackFuncRateValue;

    @MCCCustomToken("externalFrequency")
    @FXML
    public TextField txtExternalFrequency;

    /**
     * Has no token binding; only the two interrupt handlers change it, by enabling or disabling
     * it.
     */
    public Label lbCallBackFunctionRate;
    @FXML
    public Label lbXTimePeriod;



    @MCCSelected("assigned")
    @MCCSettingToken(registerAlias="OPTION_REG", settingAlias="PSA")
    @FXML
    public CheckBox enablePrescaler;

    @MCCSettingToken(registerAlias = "OPTION_REG", settingAlias = "PS")
    @FXML
    public ComboBox<String> prescaler;

    @MCCSettingToken(registerAlias = "OPTION_REG", settingAlias = "TMRSE")
    @FXML
    public ComboBox<String> cmbIncrement;

    @FXML
    public GridPane gpTimerClock;

    /**
     * Resolved once when the class loads, relative to this class's package; null when the file is
     * not found.
     */
    private static final URL fxmlResourceURL = TMR0Viewer.class.getResource("TMR0View.fxml");

    /**
     * A missing resource is logged, but creation still goes ahead with a null location.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

        if (fxmlResourceURL == null) {
            BaseLoggingService.Log.Error(TMR0Viewer.class, "Unable to locate FXML resource file for class " + TMR0Viewer.class.getName());
        }

        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    protected void initialiseView() {
        // The period labels and the requested period share TimeValidator; the callback factor is
        // checked as hex and the external clock as a frequency.
        setValidator(minPeriod, new TimeValidator());
        setValidator(maxPeriod, new TimeValidator());
        setValidator(requestedPeriod, new TimeValidator());
        setValidator(actualPeriod, new TimeValidator());
        setValidator(txtExternalFrequency, new FrequencyValidator());
        setValidator(lbCallbackFuncRateValue, new TimeValidator());
        setValidator(tfCallbackFuncRate,new HexValidator());
        // If the device has both aliases both checkboxes stay, and with neither both are removed.
        if (null == getTokenManager().getSettingKeyForAlias("TMRI", "enable")) {
            gpTimerClock.getChildren().remove(cbEnableTimerInterrupt);
        }
        if (null == getTokenManager().getSettingKeyForAlias("TI", "enable")) {
            gpTimerClock.getChildren().remove(cbEnableTimerInterrupt_75x);
        }

    }

    /**
     * With FOSC/4, edge selection and external frequency are disabled; any other value, including
     * null, enables them.
     */
    @MCCOnChangeFunction(registerAlias = "OPTION_REG", settingAlias = "TMRCS")
    public void handleClockSource(ITokenKey key) {
        // Reads the value at call time through the project service's token store.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        if ("FOSC/4".equals(value)) {
            cmbIncrement.setDisable(true);
            txtExternalFrequency.setDisable(true);
        } else {
            cmbIncrement.setDisable(false);
            txtExternalFrequency.setDisable(false);
        }
    }

    @MCCOnChangeFunction(registerAlias = "OPTION_REG", settingAlias = "PSA")
    public void onPsa(ITokenKey key) {
    }

    /**
     * The TI and TMRI handlers do the same thing: the four callback-rate controls are enabled only
     * when the setting equals ENABLED, ignoring case.
     */
    @MCCOnChangeFunction(registerAlias = "TI", settingAlias = "enable")
    public void handleEnableTimer0ISROnChange(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        lbCallBackFunctionRate.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbCallbackFuncRateValue.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbXTimePeriod.setDisable(!value.equalsIgnoreCase(ENABLED));
        tfCallbackFuncRate.setDisable(!value.equalsIgnoreCase(ENABLED));
    }

    /**
     * Mirrors the TI handler for devices whose interrupt setting uses the TMRI alias.
     */
    @MCCOnChangeFunction(registerAlias = "TMRI", settingAlias = "enable")
    public void handleEnableTimerISROnChange(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        lbCallBackFunctionRate.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbCallbackFuncRateValue.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbXTimePeriod.setDisable(!value.equalsIgnoreCase(ENABLED));
        tfCallbackFuncRate.setDisable(!value.equalsIgnoreCase(ENABLED));
    }
}
