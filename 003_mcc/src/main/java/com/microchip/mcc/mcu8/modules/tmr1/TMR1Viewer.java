/*
 * Binds the TMR1 configuration screen, loaded from TMR1View.fxml, to the module's tokens through
 * the annotated fields, and keeps related controls enabled, dimmed or hidden as settings change.
 * initialiseView attaches input validators and removes controls whose settings the device data
 * lacks. It also installs focus listeners that write to the inputMode token whether the user is
 * editing the time period or the count. The MCCOnChangeFunction handlers then react to token
 * changes. The inputMode, reload value, clock source and prescaler handlers restyle the two period
 * fields. The clock source and oscillator-enable settings decide whether an external frequency may
 * be entered. The gate enable controls the gate panel, and the timer interrupt enable controls the
 * callback-rate controls.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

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

public class TMR1Viewer extends BasePeripheralViewer {

    @MCCSettingToken(settingAlias = "TGSPM", registerAlias = "TGCON")
    @FXML public CheckBox chkEnableGateSinglePulse;
    @MCCSettingToken(settingAlias = "TMRGE", registerAlias = "TGCON")
    @FXML public CheckBox chkEnableGate;
    @MCCSettingToken(settingAlias = "TMRCS")
    @FXML public ComboBox<String> cmbClockSource;
    @MCCSettingToken(settingAlias = "enable", registerAlias = "TMRGI")
    @FXML public CheckBox chkEnableTimerGateInterrupt;
    @MCCCustomToken("timerPeriod")
    @FXML public TextField tfTimerPeriod;
    @MCCCustomToken("reloadValue")
    @FXML public TextField tfPeriodCount;
    @MCCCustomToken("timerPeriodActual")
    @FXML public Label lbActualTimerPeriod;
    @MCCCustomToken("tickerFactor")
    @FXML public TextField tfCallbackFuncRate;
    @MCCSettingToken(settingAlias = "TGTM", registerAlias = "TGCON")
    @FXML public CheckBox chkEnableGateToggle;
    @MCCSelected("synchronize")
    @MCCSettingToken(settingAlias = "nTSYNC", registerAlias = "TCON")
    @FXML public CheckBox chkEnableSync;
    @MCCSettingToken(settingAlias = "TGSS")
    @FXML public ComboBox<String> cmbGateSignalSource;
    @MCCSettingToken(settingAlias = "TMRON")
    @FXML public CheckBox chkEnableTMR1;
    @MCCSettingToken(settingAlias = "enable", registerAlias = "TMRI")
    @FXML public CheckBox chkEnableTimerInterrupt;
    @MCCSettingToken(settingAlias = "TGPOL", registerAlias = "TGCON")
    @FXML public ComboBox<String> cmbGatePolarity;
    @MCCSettingToken(settingAlias = "TCKPS", registerAlias = "TCON")
    @FXML public ComboBox<String> cmbPrescaler;
    @MCCSettingToken(settingAlias = "TRD16", registerAlias = "TCON")
    @FXML public CheckBox chkEnable16bitRd;
    /**
     * Disabled as a whole by handleEnableGateOnChange when the gate enable value is DISABLED.
     */
    @FXML public GridPane gpGate;
    /**
     * Removed from gpTimePeriodEnableGate in initialiseView when chkEnableGate has no entry in
     * controlKeyMap.
     */
    @FXML public TitledPane tpGate;
    @MCCCustomToken("ExternalFrequency")
    @FXML public TextField tfExternalFrequency;

    /**
     * Its text is rewritten by handleClockSourceOnChange to name the selected clock source, and it
     * is enabled or disabled together with tfExternalFrequency.
     */
    @FXML public Label lbExternalFrequency;


    @MCCCustomToken("timerPeriodMin")
    @FXML public Label lbTimerPeriodMin;
    @MCCCustomToken("timerPeriodMax")
    @FXML public Label lbTimerPeriodMax;
    @MCCCustomToken("CallbackFuncRate")
    @FXML public Label lbCallbackFuncRateValue;
    /**
     * This label and lbXTimePeriod are enabled or disabled with the callback rate field in
     * handleEnableTimerISROnChange.
     */
    @FXML public Label lbCallBackFunctionRate;
    @FXML public Label lbXTimePeriod;
    @FXML public GridPane gpAll;
    @FXML public GridPane gpPeriod;
    @FXML public GridPane gpTimePeriodEnableGate;
    @MCCSettingToken(settingAlias = "TOSCEN", registerAlias = "TCON")
    @FXML public CheckBox chkEnableOscillatorCircuit;
    @MCCSelected("SOSC_enabled")
    @MCCSettingToken(settingAlias = "TSOSC")
    @FXML public CheckBox chkEnableSosc;
    @FXML public GridPane gpTimerClock;
    @FXML public GridPane gpHardwareSettings;

    /**
     * Resolved relative to this class's package; createViewer builds a new FXMLLoader from this
     * URL on each call.
     */
    private static final URL fxmlResourceURL = TMR1Viewer.class.getResource("TMR1View.fxml");

    /**
     * Create a viewer module.
     * <p>
     * Call the super method to create a viewer from an fxml file
     *
     * @param module
     * @param cl
     * @return
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

        // Each call loads a fresh view from the shared FXML URL with the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);

    }

    /**
     * The FXML loader calls initialize when the resources are "loaded".All FXML
     * declared items are fully instantiated by the time this is called. Nothing
     * else has been instantiated.
     */
    @FXML
    public void initialize() {

    }

    /**
     * Initialize the viewer display.
     * <p>
     * Only add handlers. Nothing in the tokenstore will be valid at this
     * point.
     */
    @Override
    public void initialiseView() {

        // The callback rate is entered as a plain decimal number, so this hex validator is
        // switched to decimal units; the period count field gets its own validator without that
        // setting.
        HexValidator hexValidator = new HexValidator();
        hexValidator.setUnits(HexValidator.Units.DECIMAL);

        setValidator(tfCallbackFuncRate, hexValidator);

        setValidator(tfTimerPeriod, new TimeValidator());
        setValidator(tfExternalFrequency, new FrequencyValidator());
        
        // The labels that show computed times also get time validators, the same as the editable
        // period field.
        setValidator(lbActualTimerPeriod, new TimeValidator());
        setValidator(lbTimerPeriodMax, new TimeValidator());
        setValidator(lbTimerPeriodMin, new TimeValidator());
        setValidator(lbCallbackFuncRateValue, new TimeValidator());

        setValidator(tfPeriodCount, new HexValidator());

        //hide this feature if not in datamodel
        if (getTokenManager().getSettingKeyForAlias("TRD16") == null) {
            // When the device data has no TRD16 setting, the 16-bit read checkbox is taken out of
            // gpPeriod entirely rather than only disabled.
            gpPeriod.getChildren().remove(chkEnable16bitRd);
        }

        // A control that controlKeyMap holds no entry for is removed from the layout instead of
        // being left unbound.
        if (!controlKeyMap.values().contains(chkEnableOscillatorCircuit)) {
            gpTimerClock.getChildren().remove(chkEnableOscillatorCircuit);
        }

        if (!controlKeyMap.values().contains(chkEnableSosc)) {
            gpTimerClock.getChildren().remove(chkEnableSosc);
        }
        
        if (!controlKeyMap.values().contains(chkEnableGate)) {
            // Without a gate enable control, the whole gate pane and the gate interrupt checkbox
            // are removed together.
            gpTimePeriodEnableGate.getChildren().remove(tpGate);
            gpHardwareSettings.getChildren().remove(chkEnableTimerGateInterrupt);
        }
        
        // Focusing the period field marks the time period as the input source by writing
        // periodMode to the inputMode token; losing focus writes nothing.
        tfTimerPeriod.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean oldFocus, Boolean isInFocus) {
                if (isInFocus) {
                    BaseLoggingService.Log.Info(this, "Input mode: period");
                    ITokenKey key = getTokenManager().getCustomKeyForName("inputMode");
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, "periodMode");
                }
            }
        });
        
        // Same as the period field's listener, but it writes tmrMode, marking the count as the
        // input source.
        tfPeriodCount.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean oldFocus, Boolean isInFocus) {
                if (isInFocus) {
                    BaseLoggingService.Log.Info(this, "Input mode: period_count");
                    ITokenKey key = getTokenManager().getCustomKeyForName("inputMode");
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, "tmrMode");
                }
            }
        });
    }
   
    /**
     * Any change to inputMode or to the reload value restyles the two period fields.
     */
    @MCCOnChangeFunction(custom = "inputMode")
    public void onInputModeChanged(ITokenKey key) {
        displayAlert();
    }
    
    @MCCOnChangeFunction(custom = "reloadValue")
    public void onReloadValueChanged(ITokenKey key) {
        displayAlert();
    }
    
    /**
     * Shows which input drives the timer by drawing the active field at full opacity and the other
     * at half. Only the value periodMode makes the time period field active; any other inputMode
     * value makes the count field active.
     */
    public void displayAlert() {
        ITokenKey key = getTokenManager().getCustomKeyForName("inputMode");
        String mode = (String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        if("periodMode".equals(mode)) {
            tfTimerPeriod.setStyle("-fx-opacity: 1.0");
            tfPeriodCount.setStyle("-fx-opacity: 0.5");
        }
        else {
            tfPeriodCount.setStyle("-fx-opacity: 1.0");
            tfTimerPeriod.setStyle("-fx-opacity: 0.5");
        }
    }

    /**
     * Decides whether an external frequency can be entered. A source that equals External
     * (ignoring case) or contains T1CKI, T3CKI, T5CKI, T7CKI, Overflow, OUT, CLC or SOSC enables
     * the field unless an oscillator enable setting is on. Every other source disables it.
     */
    @MCCOnChangeFunction(settingAlias = "TMRCS")
    public void handleClockSourceOnChange(ITokenKey clockSourceKey) {
        String clockSourceValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(clockSourceKey);

        if(clockSourceValue.equalsIgnoreCase("External") ||
           clockSourceValue.contains("T1CKI") ||
           clockSourceValue.contains("T5CKI")  ||
           clockSourceValue.contains("T3CKI")  ||
           clockSourceValue.contains("T7CKI")  || 
           clockSourceValue.contains("Overflow") ||
           clockSourceValue.contains("OUT")  ||
           clockSourceValue.contains("CLC")  ||
           clockSourceValue.contains("SOSC")) {       
            // Only the first oscillator setting the device defines is checked, in the order
            // TOSCEN, SOSCEN, TSOSC. If that oscillator is on, the frequency field is disabled; if
            // none of the three is defined, the field stays enabled.
            if(getTokenManager().getSettingKeyForAlias("TOSCEN") != null) {
                if(((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("TOSCEN"))).equalsIgnoreCase("enabled")) {
                    tfExternalFrequency.setDisable(true);
                    lbExternalFrequency.setDisable(true);
                }
                else {
                    tfExternalFrequency.setDisable(false);
                    lbExternalFrequency.setDisable(false);
                }
            }
            else if(getTokenManager().getSettingKeyForAlias("SOSCEN") != null) {
                if(((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("SOSCEN"))).equalsIgnoreCase("enabled")) {
                    tfExternalFrequency.setDisable(true);
                    lbExternalFrequency.setDisable(true);
                }
                else {
                    tfExternalFrequency.setDisable(false);
                    lbExternalFrequency.setDisable(false);
                }
            }
            else if(getTokenManager().getSettingKeyForAlias("TSOSC") != null) {
                // TSOSC counts as on when its value is SOSC_enabled, whereas TOSCEN and SOSCEN use
                // the value enabled; all three comparisons ignore case.
                if(((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("TSOSC"))).equalsIgnoreCase("SOSC_enabled")) {
                    tfExternalFrequency.setDisable(true);
                    lbExternalFrequency.setDisable(true);
                }
                else {
                    tfExternalFrequency.setDisable(false);
                    lbExternalFrequency.setDisable(false);
                }
            }
            else {
                tfExternalFrequency.setDisable(false);
                lbExternalFrequency.setDisable(false);
            }
            
            // The label follows the source: a source value such as CLC1 gives "CLC1 Frequency", a
            // value containing Overflow gives "<value> Rate", and any other external-style source
            // gives "External Frequency".
            if(clockSourceValue.contains("OUT") ||
               clockSourceValue.contains("CLC")) {
                lbExternalFrequency.setText(clockSourceValue + " Frequency");
            }
            else if(clockSourceValue.contains("Overflow")) {
                lbExternalFrequency.setText(clockSourceValue + " Rate");
            }
            else
               lbExternalFrequency.setText("External Frequency");
        }
        else {
            tfExternalFrequency.setDisable(true);
            lbExternalFrequency.setDisable(true);
        }

        // Runs after every clock source change, so the period field styling is refreshed along
        // with the frequency controls.
        displayAlert();
    }
    
      /**
       * A prescaler change only restyles the period fields.
       */
      @MCCOnChangeFunction(settingAlias = "TCKPS")
    public void handlePreScalarOnChange(ITokenKey clockSourceKey) {
          displayAlert();
    }

    @MCCOnChangeFunction (registerAlias = "TGCON", settingAlias = "TMRGE")
    public void handleEnableGateOnChange(ITokenKey enableGate) {
        String enableGateValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(enableGate);
        // The comparison with DISABLED ignores case; any other value enables both the gate
        // interrupt checkbox and the gate pane.
        if (enableGateValue.equalsIgnoreCase(DISABLED)) {
            chkEnableTimerGateInterrupt.setDisable(true);
            gpGate.setDisable(true);
        }
        else {
            chkEnableTimerGateInterrupt.setDisable(false);
            gpGate.setDisable(false);
        }
    }

    @MCCOnChangeFunction (registerAlias = "TMRI", settingAlias = "enable")
    public void handleEnableTimerISROnChange(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // The four callback-rate controls are enabled only when the interrupt enable value equals
        // ENABLED, ignoring case.
        lbCallBackFunctionRate.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbCallbackFuncRateValue.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbXTimePeriod.setDisable(!value.equalsIgnoreCase(ENABLED));
        tfCallbackFuncRate.setDisable(!value.equalsIgnoreCase(ENABLED));
    }
    
    /**
     * All three oscillator-enable settings share one handler, which tells them apart by comparing
     * the changed key with each alias's key.
     */
    @MCCOnChangeFunction (settingAlias = "TOSCEN")
    public void handleTOSCENOnChange(ITokenKey key) {
        handleOscillatorEnableOnChange(key);
    }
    
    @MCCOnChangeFunction (settingAlias = "SOSCEN")
    public void handleSOSCENOnChange(ITokenKey key) {
        handleOscillatorEnableOnChange(key);
    }
    
    @MCCOnChangeFunction (settingAlias = "TSOSC")
    public void handleTSOSCOnChange(ITokenKey key) {
        handleOscillatorEnableOnChange(key);
    }
    
    /**
     * Applies the clock-source test from handleClockSourceOnChange to the changed oscillator key
     * alone. When that oscillator is on, the external frequency is disabled; when it is off, the
     * field is enabled only for an external-style clock source. The label text is left as it is,
     * and nothing happens when the device has no TMRCS setting.
     */
    private void handleOscillatorEnableOnChange(ITokenKey key) {
        if(getTokenManager().getSettingKeyForAlias("TMRCS") != null) {
            String clockSourceValue = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("TMRCS"));
        
            // TOSCEN and SOSCEN count as on when their value is enabled, ignoring case.
            if (key.equals(getTokenManager().getSettingKeyForAlias("TOSCEN")) || key.equals(getTokenManager().getSettingKeyForAlias("SOSCEN"))) {
                if(((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
                    tfExternalFrequency.setDisable(true);
                    lbExternalFrequency.setDisable(true);
                }
                else {
                    if(clockSourceValue.equalsIgnoreCase("External") ||
                       clockSourceValue.contains("T1CKI") ||
                       clockSourceValue.contains("T5CKI")  ||
                       clockSourceValue.contains("T3CKI")  ||
                       clockSourceValue.contains("T7CKI")  || 
                       clockSourceValue.contains("Overflow") ||
                       clockSourceValue.contains("OUT")  ||
                       clockSourceValue.contains("CLC")  ||
                       clockSourceValue.contains("SOSC")) {
                        tfExternalFrequency.setDisable(false);
                        lbExternalFrequency.setDisable(false);
                    }
                    else {
                        tfExternalFrequency.setDisable(true);
                        lbExternalFrequency.setDisable(true);
                    }
                }
            }
            else if (key.equals(getTokenManager().getSettingKeyForAlias("TSOSC"))) {
                if(((String) tokenStore.getValue(key)).equalsIgnoreCase("SOSC_enabled")) {
                    tfExternalFrequency.setDisable(true);
                    lbExternalFrequency.setDisable(true);
                }
                else {
                    if(clockSourceValue.equalsIgnoreCase("External") ||
                       clockSourceValue.contains("T1CKI") ||
                       clockSourceValue.contains("T5CKI")  ||
                       clockSourceValue.contains("T3CKI")  ||
                       clockSourceValue.contains("T7CKI")  || 
                       clockSourceValue.contains("Overflow") ||
                       clockSourceValue.contains("OUT")  ||
                       clockSourceValue.contains("CLC")  ||
                       clockSourceValue.contains("SOSC")) {    
                        tfExternalFrequency.setDisable(false);
                        lbExternalFrequency.setDisable(false);
                    }
                    else {
                        tfExternalFrequency.setDisable(true);
                        lbExternalFrequency.setDisable(true);
                    }
                }
            }
        }
    }
}
