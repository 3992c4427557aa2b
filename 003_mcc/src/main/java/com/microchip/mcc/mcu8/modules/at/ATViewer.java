/*
 * Backs the JavaFX configuration view for the AT peripheral. createViewer builds a viewer from an
 * FXMLLoader over ATView.fxml, whose controls are injected into the @FXML fields, and the
 * @MCCSettingToken and @MCCCustomToken annotations pair each control with a register setting or a
 * named token. initialiseView attaches number, time and frequency validators to the value fields.
 * The @MCCOnChangeFunction handlers read the changed setting from the project token store and
 * enable or disable the dependent controls. The pulse-mode and missing-pulse-mode handlers record
 * their choices in four static string flags and then call handleModeWithMissingPulseonChange,
 * which needs both choices recorded before any of its branches applies.
 */
package com.microchip.mcc.mcu8.modules.at;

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
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.SignIntValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ATViewer extends BasePeripheralViewer {

    @MCCSettingToken(registerAlias = "ATCON0", settingAlias = "ATEN")
    @FXML
    public CheckBox enableAT;

    /**
     * The capture-compare interrupt checkboxes here and the period, missing-pulse and phase ones
     * below are greyed out or restored together by handleLocalInterruptOnChange, according to
     * chkATinterrupt.
     */
    @MCCSettingToken(registerAlias = "ATIE1", settingAlias = "ATCC1IE")
    @FXML
    public CheckBox enableCapCom1Interrupt;

    @MCCSettingToken(registerAlias = "ATIE1", settingAlias = "ATCC2IE")
    @FXML
    public CheckBox enableCapCom2Interrupt;

    @MCCSettingToken(registerAlias = "ATIE1", settingAlias = "ATCC3IE")
    @FXML
    public CheckBox enableCapCom3Interrupt;

    @MCCSettingToken(registerAlias = "ATIE0", settingAlias = "ATPERIE")
    @FXML
    public CheckBox enablePeriodInterrupt;

    @MCCSettingToken(registerAlias = "ATIE0", settingAlias = "ATMISSIE")
    @FXML
    public CheckBox enableMissingPulseInterrupt;

    @MCCSettingToken(registerAlias = "ATIE0", settingAlias = "ATPHSIE")
    @FXML
    public CheckBox enablePhaseInterrupt;

    /**
     * Carries the ATCCON1/ATCC1EN pair, the same pair handleEnableCaptureCompare1OnChange watches,
     * so changing it disables or re-enables the whole gpCC1 grid.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON1", settingAlias = "ATCC1EN")
    @FXML
    public CheckBox enableCapCom1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON2", settingAlias = "ATCC2EN")
    @FXML
    public CheckBox enableCapCom2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON3", settingAlias = "ATCC3EN")
    @FXML
    public CheckBox enableCapCom3;

    @MCCSelected("reset")
    @MCCSettingToken(registerAlias = "ATCON0", settingAlias = "ATPREC")
    @FXML
    public CheckBox periodPrescalarRestAtStart;

    /**
     * Carries ATAPMOD, the pair watched by handleMissingPulseModeOnChange; only the text "Fixed
     * Missing Pulse mode" selects fixed mode there, and every other value selects adaptive mode.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    @MCCSettingToken(registerAlias = "ATCON0", settingAlias = "ATAPMOD")
    @FXML
    public ComboBox<String> cmbMissingPulse;

    /**
     * Carries ATMODE, the pair watched by handlePulseModeOnChange, which recognises only "Single
     * Pulse mode" and "Multiple Pulse mode".
     */
    @MCCSettingToken(registerAlias = "ATCON0", settingAlias = "ATMODE")
    @FXML
    public ComboBox<String> cmbATMode;

    @MCCSettingToken(registerAlias = "ATCLK", settingAlias = "ATCS")
    @FXML
    public ComboBox<String> cmbClockSource;

    @MCCSettingToken(registerAlias = "ATCON0", settingAlias = "ATPS")
    @FXML
    public ComboBox<String> cmbClockPrescalar;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCSettingToken(registerAlias = "ATSIG", settingAlias = "ATSSEL")
    @FXML
    public ComboBox<String> cmbInputSignalSelection;

    @MCCSettingToken(registerAlias = "ATCON1", settingAlias = "ATPRP")
    @FXML
    public ComboBox<String> cmbPeriodOutputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @MCCSettingToken(registerAlias = "ATCON1", settingAlias = "ATPHP")
    @FXML
    public ComboBox<String> cmbPhaseOutputPeriod;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    @MCCSettingToken(registerAlias = "ATCON1", settingAlias = "ATMPP")
    @FXML
    public ComboBox<String> cmbMissingPulseOutputPeriod;

    /**
     * Carries ATCC1MODE; handleModeSelectCC1OnChange treats the value "compare mode" as compare
     * and any other value as the capture layout.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON1", settingAlias = "ATCC1MODE")
    @FXML
    public ComboBox<String> cmbCapCmp1ModeSelect;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON1", settingAlias = "ATCC1POL")
    @FXML
    public ComboBox<String> cmbCapCmp1OutputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON1", settingAlias = "ATCAP1P")
    @FXML
    public ComboBox<String> cmbCapCmp1InputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCSEL1", settingAlias = "ATCP1S")
    @FXML
    public ComboBox<String> cmbCaptureInputSelection1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON2", settingAlias = "ATCC2MODE")
    @FXML
    public ComboBox<String> cmbCapCmp2ModeSelect;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON2", settingAlias = "ATCC2POL")
    @FXML
    public ComboBox<String> cmbCapCmp2OutputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON2", settingAlias = "ATCAP2P")
    @FXML
    public ComboBox<String> cmbCapCmp2InputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCSEL2", settingAlias = "ATCP2S")
    @FXML
    public ComboBox<String> cmbCaptureInputSelection2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON3", settingAlias = "ATCC3MODE")
    @FXML
    public ComboBox<String> cmbCapCmp3ModeSelect;

    @MCCSettingToken(registerAlias = "ATCCON3", settingAlias = "ATCC3POL")
    @FXML
    public ComboBox<String> cmbCapCmp3OutputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCCON3", settingAlias = "ATCAP3P")
    @FXML
    public ComboBox<String> cmbCapCmp3InputPolarity;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @MCCSettingToken(registerAlias = "ATCSEL3", settingAlias = "ATCP3S")
    @FXML
    public ComboBox<String> cmbCaptureInputSelection3;

    @MCCSettingToken(registerAlias = "ATCON0", settingAlias = "ATPOL")
    @FXML
    public ComboBox<String> cmbActiveEdge;

    /**
     * Master switch for the six per-source interrupt checkboxes; its ATI/enable pair is the one
     * handleLocalInterruptOnChange watches.
     */
    @MCCSettingToken(registerAlias = "ATI", settingAlias = "enable")
    @FXML
    public CheckBox chkATinterrupt;

    /**
     * Grid panes holding each capture-compare channel's controls; disabling a pane in JavaFX
     * disables every child inside it, so the enable handlers toggle only the pane.
     */
    @FXML
    public GridPane gpCC1;

    @FXML
    public GridPane gpCC2;

    @FXML
    public GridPane gpCC3;

    /**
     * Labels for channel 1 that the CC1 mode handler toggles alongside their matching combo boxes
     * and text field.
     */
    @FXML
    public Label lblModeSelectCC1;

    @FXML
    public Label lblOutputPolarityCC1;

    @FXML
    public Label lblInputPolarityCC1;

    @FXML
    public Label lblInputSelectionCC1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblCmpValueCC1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblMinCmpValueCC1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblLessCC1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblGrtCC1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblMaxCompValueCC1;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblModeSelectCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblOutputPolarityCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblInputPolarityCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblInputSelectionCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblCmpValueCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblMinCmpValueCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblLessCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblGrtCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblMaxCompValueCC2;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblModeSelectCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblOutputPolarityCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblInputPolarityCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblInputSelectionCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblCmpValueCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblMinCmpValueCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblLessCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblGrtCC3;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_capture_compare")
    @FXML
    public Label lblMaxCompValueCC3;

    /**
     * Labels for the expected-pulse group, toggled with txExpectedPulse and lblMaxExpectedPulse by
     * handleModeWithMissingPulseonChange.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @FXML
    public Label lblGreaterExoPulse;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @FXML
    public Label lblLessExppulse;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @FXML
    public Label lblExpectedPulse;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @FXML
    public Label lblMinExpectedPulse;

    /**
     * Labels for the missing-pulse group, toggled with txMissingPulseDelay and the related labels
     * by handleModeWithMissingPulseonChange.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    @FXML
    public Label lblMissingPulseCnt;

    @FXML
    public Label lblLessMissPulsecnt;

    @FXML
    public Label lblGreaterMissPulsecnt;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    @FXML
    public Label lblMaxMissingPulseDelay;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    @FXML
    public Label lblMissingPulseDelay;

    /**
     * Compare-value fields bound to custom tokens rather than register settings; initialiseView
     * gives each one its own HexValidator set to decimal units.
     */
    @MCCCustomToken("urlcompare1")
    @FXML
    public TextField txtCmp1Value;

    @MCCCustomToken("urlcompare2")
    @FXML
    public TextField txtCmp2Value;

    @MCCCustomToken("urlcompare3")
    @FXML
    public TextField txtCmp3Value;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @MCCCustomToken("urlmaxPhaseValueCount")
    @FXML
    public TextField txMaxPhaseCount;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @MCCCustomToken("urlresolutionInDeg")
    @FXML
    public Label lblResolutionInDeg;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_resolution")
    @MCCCustomToken("urlresolutionCount")
    @FXML
    public Label lblResolutionCount;

    @MCCCustomToken("urlexpectedCount")
    @FXML
    public TextField txExpectedPulse;

    @MCCCustomToken("urlmaxExpectedCount")
    @FXML
    public Label lblMaxExpectedPulse;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    @MCCCustomToken("urlmissingPulseDelay")
    @FXML
    public TextField txMissingPulseDelay;

    @MCCCustomToken("urlminMissingPulseDelay")
    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    public Label lblMinMissingPulseDelay;

    @MCCCustomToken("urlmissingPulseDelayCount")
    @FXML
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_missing_pulse")
    public Label lblMissingPulseCount;

    /**
     * The input-frequency field and the min/max labels that follow each get a FrequencyValidator
     * in initialiseView.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCCustomToken("urlinputFrequency")
    @FXML
    public TextField txInputFreqValue;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCCustomToken("urlminInputFrequency")
    @FXML
    public Label lblMinInputFreq;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCCustomToken("urlmaxInputFrequency")
    @FXML
    public Label lblMaxInputFreq;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCCustomToken("urlperiodError")
    @FXML
    public Label lblPeriodError;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCCustomToken("urlintPeriodValue")
    @FXML
    public Label lblIntPeriod;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_period")
    @MCCCustomToken("urlfloatPeriodValue")
    @FXML
    public Label lblFloatPeriod;

    /**
     * The set-point field and its min/max labels also get FrequencyValidators; the count and error
     * labels after them get none.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_set_point")
    @MCCCustomToken("urlsetPoint")
    @FXML
    public TextField txSetPoint;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_set_point")
    @MCCCustomToken("urlminSetPoint")
    @FXML
    public Label lblMinSetPoint;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_set_point")
    @MCCCustomToken("urlmaxSetPoint")
    @FXML
    public Label lblMaxSetPoint;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_set_point")
    @MCCCustomToken("urlSetPointCount")
    @FXML
    public Label lblSetPointCount;

    @MCCHelpMap(helpTopicMapId = "mcu8_at_controls_set_point")
    @MCCCustomToken("urlSetPointError")
    @FXML
    public Label lblSetPointError;

    /**
     * Mode flags holding "true", "false" or the starting "none"; being static, they are shared by
     * every ATViewer instance rather than held per viewer. While any flag pair is still "none", no
     * branch of handleModeWithMissingPulseonChange matches and no control changes.
     */
    public static String FixedMode = "none";
    public static String AdaptiveMode = "none";
    public static String SinglePulse = "none";
    public static String MultiPulse = "none";

    /**
     * Resolved once when the class loads, relative to this class's package, so ATView.fxml has to
     * sit beside ATViewer on the class path.
     */
    private static final URL fxmlResourceURL = ATViewer.class.getResource("ATView.fxml");

    /**
     * Create a Viewer for the AT resource.
     *
     * @param module The module this viewer represents
     * @param cl The class loader used to load the view
     *
     * @return a viewer for this peripheral
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

        // The FXMLLoader is created over the shared URL and handed with the class loader to
        // BaseViewer, which produces the viewer; the module argument is not read here.
        IModuleViewer viewer = BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);

        return viewer;
    }

    @Override
    protected void initialiseView() {

        /*
            Set the validators for each of the Validator fields
         */
        HexValidator txMaxPhaseCountHexValidator = new HexValidator();
        // Decimal units apply to the count fields, so the phase count, expected pulse and compare
        // values are all validated the same way.
        txMaxPhaseCountHexValidator.setUnits(HexValidator.Units.DECIMAL);
        setValidator(txMaxPhaseCount, txMaxPhaseCountHexValidator);

        // The missing-pulse delay uses a signed-integer validator, unlike the other count fields.
        SignIntValidator txMissingPulseDelayHexValidator = new SignIntValidator();
        txMissingPulseDelayHexValidator.setUnits(SignIntValidator.Units.DECIMAL);
        setValidator(txMissingPulseDelay, txMissingPulseDelayHexValidator);

        HexValidator txExpectedPulseHexValidator = new HexValidator();
        txExpectedPulseHexValidator.setUnits(HexValidator.Units.DECIMAL);
        setValidator(txExpectedPulse, txExpectedPulseHexValidator);

        HexValidator txtCmp1ValueHexValidator = new HexValidator();
        txtCmp1ValueHexValidator.setUnits(HexValidator.Units.DECIMAL);
        setValidator(txtCmp1Value, txtCmp1ValueHexValidator);

        HexValidator txtCmp2ValueHexValidator = new HexValidator();
        txtCmp2ValueHexValidator.setUnits(HexValidator.Units.DECIMAL);
        setValidator(txtCmp2Value, txtCmp2ValueHexValidator);

        HexValidator txtCmp3ValueHexValidator = new HexValidator();
        txtCmp3ValueHexValidator.setUnits(HexValidator.Units.DECIMAL);
        setValidator(txtCmp3Value, txtCmp3ValueHexValidator);

        // A TimeValidator is attached to a Label, not a TextField, so setValidator here covers
        // display-only controls too.
        setValidator(lblMissingPulseCount, new TimeValidator());

        // Frequency-valued fields and labels each get a fresh FrequencyValidator instance rather
        // than one shared object.
        setValidator(txInputFreqValue, new FrequencyValidator());

        setValidator(lblMinInputFreq, new FrequencyValidator());

        setValidator(lblMaxInputFreq, new FrequencyValidator());

        setValidator(txSetPoint, new FrequencyValidator());

        setValidator(lblMinSetPoint, new FrequencyValidator());

        setValidator(lblMaxSetPoint, new FrequencyValidator());

    }

    /**
     * Function to handle  Local interrupt enable features for viewer.
     *
     * @param enableAllInterrupt
     */
    @MCCOnChangeFunction(registerAlias = "ATI", settingAlias = "enable")
    public void handleLocalInterruptOnChange(ITokenKey enableAllInterrupt)
    {
        // The decision comes from the checkbox's current selection, not from the token passed in.
        // Example: unchecking chkATinterrupt greys all six source checkboxes; setDisable leaves
        // their selected state as it was.
        if (chkATinterrupt.isSelected()) {

            // All six sources are restored together; there is no per-source condition.
            enablePeriodInterrupt.setDisable(false);
            enablePhaseInterrupt.setDisable(false);
            enableMissingPulseInterrupt.setDisable(false);
            enableCapCom1Interrupt.setDisable(false);
            enableCapCom2Interrupt.setDisable(false);
            enableCapCom3Interrupt.setDisable(false);    
        }
        else
        {
            // Disabling only greys the checkboxes, so their bound settings keep whatever value
            // they held.
            enablePeriodInterrupt.setDisable(true);
            enablePhaseInterrupt.setDisable(true);
            enableMissingPulseInterrupt.setDisable(true);
            enableCapCom1Interrupt.setDisable(true);
            enableCapCom2Interrupt.setDisable(true);
            enableCapCom3Interrupt.setDisable(true); 
        }
    }

    /**
     * Function to handle Missing Pulse mode features for viewer.
     *
     * @param missingPulseMode
     */
    @MCCOnChangeFunction(registerAlias = "ATCON0", settingAlias = "ATAPMOD")
    public void handleMissingPulseModeOnChange(ITokenKey missingPulseMode) {
        // Reads the new ATAPMOD value from the project token store; it must be a non-null String
        // for the cast and the comparison below to succeed.
        String missingPulseModeValue = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(missingPulseMode);

        // Case-insensitive match. Example: "fixed missing pulse mode" sets FixedMode "true" and
        // AdaptiveMode "false"; any other text sets the reverse. Either way the combined refresh
        // runs afterwards.
        if (missingPulseModeValue.equalsIgnoreCase("Fixed Missing Pulse mode")) {
            FixedMode = "true";
            AdaptiveMode = "false";
            handleModeWithMissingPulseonChange();
        } else {
            FixedMode = "false";
            AdaptiveMode = "true";
            handleModeWithMissingPulseonChange();
        }
    }

    /**
     * Function to handle Pulse mode features for viewer.
     *
     * @param pulseMode
     */
    @MCCOnChangeFunction(registerAlias = "ATCON0", settingAlias = "ATMODE")
    public void handlePulseModeOnChange(ITokenKey pulseMode) {

        // SinglePulse is forced to "true" before the value is checked, so a value matching neither
        // mode text leaves SinglePulse "true", leaves MultiPulse as it was and skips the refresh.
        SinglePulse = "true";

        String pulseModeValue = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(pulseMode);

        // Single mode clears MultiPulse, so the combined refresh sees exactly one pulse flag set.
        if (pulseModeValue.equalsIgnoreCase("Single Pulse mode")) {
            SinglePulse = "true";
            MultiPulse = "false";
            handleModeWithMissingPulseonChange();
        } else if (pulseModeValue.equalsIgnoreCase("Multiple Pulse mode")) {
            SinglePulse = "false";
            MultiPulse = "true";
            handleModeWithMissingPulseonChange();
        }
    }

    /**
     * Function to handle Capture Compare 1.
     *
     * @param enableCaptureCompare1
     */
    @MCCOnChangeFunction(registerAlias = "ATCCON1", settingAlias = "ATCC1EN")
    public void handleEnableCaptureCompare1OnChange(ITokenKey enableCaptureCompare1) {
        // Reads the ATCC1EN value as a String from the token store for comparison with the
        // inherited DISABLED text.
        String enableCaptureCompare1Value = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(enableCaptureCompare1);

        // The comparison ignores case; only a value equal to DISABLED greys the channel, and every
        // other value re-enables it.
        if (enableCaptureCompare1Value.equalsIgnoreCase(DISABLED)) {
            gpCC1.setDisable(true);
        } else {
            gpCC1.setDisable(false);
        }
    }

    /**
     * Function to handle Capture Compare 2.
     *
     * @param enableCaptureCompare2
     */
    @MCCOnChangeFunction(registerAlias = "ATCCON2", settingAlias = "ATCC2EN")
    public void handleEnableCaptureCompare2OnChange(ITokenKey enableCaptureCompare2) {
        String enableCaptureCompare2Value = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(enableCaptureCompare2);

        // Same rule as channel 1, applied to gpCC2.
        if (enableCaptureCompare2Value.equalsIgnoreCase(DISABLED)) {
            gpCC2.setDisable(true);
        } else {
            gpCC2.setDisable(false);
        }
    }

    /**
     * Function to handle Capture Compare 3.
     *
     * @param enableCaptureCompare3
     */
    @MCCOnChangeFunction(registerAlias = "ATCCON3", settingAlias = "ATCC3EN")
    public void handleEnableCaptureCompare3OnChange(ITokenKey enableCaptureCompare3) {
        String enableCaptureCompare3Value = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(enableCaptureCompare3);

        // Same rule as channel 1, applied to gpCC3.
        if (enableCaptureCompare3Value.equalsIgnoreCase(DISABLED)) {
            gpCC3.setDisable(true);
        } else {
            gpCC3.setDisable(false);
        }

    }

    /**
     * Function to handle Mode for Capture Compare 1.
     *
     * @param checkModeSelectedForCC1
     */
    @MCCOnChangeFunction(registerAlias = "ATCCON1", settingAlias = "ATCC1MODE")
    public void handleModeSelectCC1OnChange(ITokenKey checkModeSelectedForCC1) {
        String checkModeSelectedForCC1Value = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(checkModeSelectedForCC1);

        // Only "compare mode" (ignoring case) gives the compare layout: output polarity and the
        // compare-value field with its range labels become usable. Every other value is treated as
        // capture.
        if (checkModeSelectedForCC1Value.equalsIgnoreCase("compare mode")) {
            lblOutputPolarityCC1.setDisable(false);
            cmbCapCmp1OutputPolarity.setDisable(false);
            lblCmpValueCC1.setDisable(false);
            lblMinCmpValueCC1.setDisable(false);
            lblLessCC1.setDisable(false);
            lblGrtCC1.setDisable(false);
            lblMaxCompValueCC1.setDisable(false);
            txtCmp1Value.setDisable(false);

            // The capture-only input polarity and input selection controls are greyed whenever
            // compare is shown, so the two groups are never enabled together.
            cmbCapCmp1InputPolarity.setDisable(true);
            lblInputPolarityCC1.setDisable(true);
            cmbCaptureInputSelection1.setDisable(true);
            lblInputSelectionCC1.setDisable(true);
        } else {
            // Capture layout: the compare controls are greyed and the input controls enabled, the
            // exact mirror of the branch above.
            lblOutputPolarityCC1.setDisable(true);
            cmbCapCmp1OutputPolarity.setDisable(true);
            lblCmpValueCC1.setDisable(true);
            lblMinCmpValueCC1.setDisable(true);
            lblLessCC1.setDisable(true);
            lblGrtCC1.setDisable(true);
            lblMaxCompValueCC1.setDisable(true);
            txtCmp1Value.setDisable(true);

            cmbCapCmp1InputPolarity.setDisable(false);
            lblInputPolarityCC1.setDisable(false);
            cmbCaptureInputSelection1.setDisable(false);
            lblInputSelectionCC1.setDisable(false);

        }

    }

    /**
     * Function to handle Mode for Capture Compare 2.
     *
     * @param checkModeSelectedForCC2
     */
    @MCCOnChangeFunction(registerAlias = "ATCCON2", settingAlias = "ATCC2MODE")
    public void handleModeSelectCC2OnChange(ITokenKey checkModeSelectedForCC2) {
        String checkModeSelectedForCC2Value = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(checkModeSelectedForCC2);

        // Channel 2 applies the same compare/capture split to its own controls.
        if (checkModeSelectedForCC2Value.equalsIgnoreCase("compare mode")) {
            lblOutputPolarityCC2.setDisable(false);
            cmbCapCmp2OutputPolarity.setDisable(false);
            lblCmpValueCC2.setDisable(false);
            lblMinCmpValueCC2.setDisable(false);
            lblLessCC2.setDisable(false);
            lblGrtCC2.setDisable(false);
            lblMaxCompValueCC2.setDisable(false);
            txtCmp2Value.setDisable(false);

            cmbCapCmp2InputPolarity.setDisable(true);
            lblInputPolarityCC2.setDisable(true);
            cmbCaptureInputSelection2.setDisable(true);
            lblInputSelectionCC2.setDisable(true);
        } else {
            lblOutputPolarityCC2.setDisable(true);
            cmbCapCmp2OutputPolarity.setDisable(true);
            lblCmpValueCC2.setDisable(true);
            lblMinCmpValueCC2.setDisable(true);
            lblLessCC2.setDisable(true);
            lblGrtCC2.setDisable(true);
            lblMaxCompValueCC2.setDisable(true);
            txtCmp2Value.setDisable(true);
            
            cmbCapCmp2InputPolarity.setDisable(false);
            lblInputPolarityCC2.setDisable(false);
            cmbCaptureInputSelection2.setDisable(false);
            lblInputSelectionCC2.setDisable(false);

        }
    }

    /**
     * Function to handle Mode for Capture Compare 3.
     *
     * @param checkModeSelectedForCC3
     */
    @MCCOnChangeFunction(registerAlias = "ATCCON3", settingAlias = "ATCC3MODE")
    public void handleModeSelectCC3OnChange(ITokenKey checkModeSelectedForCC3) {
        String checkModeSelectedForCC3Value = (String) ServiceFactory.getProjectService().
                getProject().getTokenStore().getValue(checkModeSelectedForCC3);

        // Channel 3 applies the same compare/capture split to its own controls.
        if (checkModeSelectedForCC3Value.equalsIgnoreCase("compare mode")) {
            lblOutputPolarityCC3.setDisable(false);
            cmbCapCmp3OutputPolarity.setDisable(false);
            lblCmpValueCC3.setDisable(false);
            lblMinCmpValueCC3.setDisable(false);
            lblLessCC3.setDisable(false);
            lblGrtCC3.setDisable(false);
            lblMaxCompValueCC3.setDisable(false);
            txtCmp3Value.setDisable(false);
            
            cmbCapCmp3InputPolarity.setDisable(true);
            lblInputPolarityCC3.setDisable(true);
            cmbCaptureInputSelection3.setDisable(true);
            lblInputSelectionCC3.setDisable(true);
        } else 
        {
            lblOutputPolarityCC3.setDisable(true);
            cmbCapCmp3OutputPolarity.setDisable(true);
            lblCmpValueCC3.setDisable(true);
            lblMinCmpValueCC3.setDisable(true);
            lblLessCC3.setDisable(true);
            lblGrtCC3.setDisable(true);
            lblMaxCompValueCC3.setDisable(true);
            txtCmp3Value.setDisable(true);
            
            cmbCapCmp3InputPolarity.setDisable(false);
            lblInputPolarityCC3.setDisable(false);
            cmbCaptureInputSelection3.setDisable(false);
            lblInputSelectionCC3.setDisable(false);
            

        }

    }

    /**
     * handling viewer-specific features for viewer features for some features
     * to disabled and enabled as per the needs.
     *
     */
    public void handleModeWithMissingPulseonChange() {
      
       
        // Combines the two recorded choices into four layouts, checked in order. Example: Single
        // plus Fixed greys the whole expected-pulse group and enables every missing-pulse control.
        // If either choice is still "none", no branch runs and the controls keep their last state.
        if (SinglePulse.equalsIgnoreCase("true") && FixedMode.equalsIgnoreCase("true")) {

            txExpectedPulse.setDisable(true);
            lblMaxExpectedPulse.setDisable(true);
            lblMinExpectedPulse.setDisable(true);
            lblGreaterExoPulse.setDisable(true);
            lblLessExppulse.setDisable(true);
            lblExpectedPulse.setDisable(true);
            
            lblMissingPulseCnt.setDisable(false);
            lblLessMissPulsecnt.setDisable(false);
            lblGreaterMissPulsecnt.setDisable(false);
            lblMaxMissingPulseDelay.setDisable(false);
            lblMinMissingPulseDelay.setDisable(false);
            txMissingPulseDelay.setDisable(false);
            lblMissingPulseDelay.setDisable(false);
            lblMissingPulseCount.setDisable(false);

        } else if (SinglePulse.equalsIgnoreCase("true") && AdaptiveMode.equalsIgnoreCase("true")) {
            txExpectedPulse.setDisable(true);
            lblMaxExpectedPulse.setDisable(true);
            lblMinExpectedPulse.setDisable(true);
            lblGreaterExoPulse.setDisable(true);
            lblLessExppulse.setDisable(true);
            lblExpectedPulse.setDisable(true);
            
            lblMissingPulseCnt.setDisable(false);
            lblLessMissPulsecnt.setDisable(true);
            lblGreaterMissPulsecnt.setDisable(true);
            lblMaxMissingPulseDelay.setDisable(true);
            lblMinMissingPulseDelay.setDisable(true);
            txMissingPulseDelay.setDisable(true);
            lblMissingPulseDelay.setDisable(true);
            lblMissingPulseCount.setDisable(false);

        } else if (MultiPulse.equalsIgnoreCase("true") && AdaptiveMode.equalsIgnoreCase("true")) {
            lblMissingPulseCnt.setDisable(false);
            lblLessMissPulsecnt.setDisable(true);
            lblGreaterMissPulsecnt.setDisable(true);
            lblMaxMissingPulseDelay.setDisable(true);
            lblMinMissingPulseDelay.setDisable(true);
            txMissingPulseDelay.setDisable(true);
            lblMissingPulseDelay.setDisable(true);
            lblMissingPulseCount.setDisable(false);

            txExpectedPulse.setDisable(false);
            lblMaxExpectedPulse.setDisable(false);
            lblMinExpectedPulse.setDisable(false);
            lblGreaterExoPulse.setDisable(false);
            lblLessExppulse.setDisable(false);
            lblExpectedPulse.setDisable(false);

        } else if (MultiPulse.equalsIgnoreCase("true") && FixedMode.equalsIgnoreCase("true")) {
            lblMissingPulseCnt.setDisable(false);
            lblLessMissPulsecnt.setDisable(false);
            lblGreaterMissPulsecnt.setDisable(false);
            lblMaxMissingPulseDelay.setDisable(false);
            lblMinMissingPulseDelay.setDisable(false);
            txMissingPulseDelay.setDisable(false);
            lblMissingPulseDelay.setDisable(false);
            lblMissingPulseCount.setDisable(false);

            txExpectedPulse.setDisable(false);
            lblMaxExpectedPulse.setDisable(false);
            lblMinExpectedPulse.setDisable(false);
            lblGreaterExoPulse.setDisable(false);
            lblLessExppulse.setDisable(false);
            lblExpectedPulse.setDisable(false);
        }

    }

}
