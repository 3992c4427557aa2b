/*
 * JavaFX viewer for configuring TMR0, whose controls are bound to setting tokens or custom tokens
 * through annotations. createViewer loads the layout from TMR0View.fxml beside this class.
 * initialiseView attaches time, frequency and hex validators. Change handlers read the new token
 * value from the project's token store and enable or grey out dependent controls when the clock
 * source or timer interrupt enable changes.
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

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

public class TMR0Viewer extends BasePeripheralViewer {

    /* Timer Configuration */
    @MCCSettingToken(registerAlias = "TMRI", settingAlias = "enable")
    @FXML
    public CheckBox cbEnableTimerInterrupt;
    @MCCSettingToken(registerAlias = "T0CON", settingAlias = "TMRCS")
    @FXML
    public ComboBox<String> cmbClockSource;
    @MCCSettingToken(registerAlias = "T0CON", settingAlias = "T08BIT")
    @FXML
    public ComboBox<String> cmbTimerMode;
    @MCCSettingToken(registerAlias = "T0CON", settingAlias = "TMR0ON")
    @FXML
    public CheckBox cbEnableTimer;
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
    @MCCCustomToken("tickerFactor")
    @FXML
    public TextField tfCallbackFuncRate;
    @MCCCustomToken("CallbackFuncRate")
    @FXML
    public Label lbCallbackFuncRateValue;
    @MCCCustomToken("externalFrequency")
    @FXML
    public TextField txtExternalFrequency;
    @FXML
    public Label lbCallBackFunctionRate;//we use lbXTimePeriod and lbCallBackFunctionRate to enable greyed fields
    @FXML
    public Label lbXTimePeriod;//when ENABLE_INTERRUPT is enabled/disabled.

    @MCCSelected(value = "assigned")
    @MCCSettingToken(registerAlias = "T0CON", settingAlias = "PSA")
    @FXML
    public CheckBox enablePrescaler;
    @MCCSettingToken(registerAlias = "T0CON", settingAlias = "PS")
    @FXML
    public ComboBox<String> prescaler;

    @MCCSettingToken(registerAlias = "T0CON", settingAlias = "TMRSE")
    @FXML
    public ComboBox<String> cmbIncrement;

    /**
     * Resolved relative to this class's package; null when the resource is not found.
     */
    private static final URL fxmlResourceURL = TMR0Viewer.class.getResource("TMR0View.fxml");

    public static IModuleViewer createViewer(final IModule module, final ClassLoader cl) {
        // A missing FXML file is only logged; the loader is still built with the null URL.
        if (fxmlResourceURL == null) {
            BaseLoggingService.Log.Error(TMR0Viewer.class,
                    "Unable to locate FXML resource file for class "
                            + TMR0Viewer.class.getName());
        }

        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    protected void initialiseView() {
        // Validators are set on display labels as well as on the editable fields.
        setValidator(minPeriod, new TimeValidator());
        setValidator(maxPeriod, new TimeValidator());
        setValidator(requestedPeriod, new TimeValidator());
        setValidator(actualPeriod, new TimeValidator());
        setValidator(txtExternalFrequency, new FrequencyValidator());
        setValidator(lbCallbackFuncRateValue, new TimeValidator());
        // This field is bound to the "tickerFactor" token and takes hex input, while the label
        // beside it shows "CallbackFuncRate".
        setValidator(tfCallbackFuncRate, new HexValidator());

    }

    @MCCOnChangeFunction(custom = "requestedPeriod")
    public void onRequestPeriodChanged(ITokenKey tokenKey) {

    }

    @MCCOnChangeFunction(registerAlias = "T0CON", settingAlias = "TMRCS")
    public void handleClockSource(ITokenKey tokenKey) {
        // Reads the value from the project's token store rather than from the combo box.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore()
                .getValue(tokenKey);
        // Only the exact value "FOSC/4" disables the increment edge and external frequency; any
        // other value, null included, enables them.
        if ("FOSC/4".equals(value)) {
            this.cmbIncrement.setDisable(true);
            this.txtExternalFrequency.setDisable(true);

        } else {
            this.cmbIncrement.setDisable(false);
            this.txtExternalFrequency.setDisable(false);

        }
    }

    @MCCOnChangeFunction(registerAlias = "TMRI", settingAlias = "enable")
    public void handleEnableTimerISROnChange(ITokenKey tokenKey) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore()
                .getValue(tokenKey);
        // The four callback-rate controls are greyed out unless the value matches ENABLED,
        // ignoring case.
        this.lbCallBackFunctionRate.setDisable(!value.equalsIgnoreCase(ENABLED));
        this.lbCallbackFuncRateValue.setDisable(!value.equalsIgnoreCase(ENABLED));
        this.lbXTimePeriod.setDisable(!value.equalsIgnoreCase(ENABLED));
        this.tfCallbackFuncRate.setDisable(!value.equalsIgnoreCase(ENABLED));
    }

    @MCCOnChangeFunction(registerAlias = "T0CON", settingAlias = "PSA")
    public void onPsa(ITokenKey tokenKey) {
    }

}
