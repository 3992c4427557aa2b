/*
 * Builds the configuration screen for one peripheral from COGView.fxml and ties each injected
 * JavaFX control to a register and setting alias, or to a custom token, through annotations.
 * createViewer loads the FXML. initialiseView then uses the injected fields in three passes: it
 * attaches time validators to the six event-time fields and their min/max labels, removes controls
 * whose register or setting alias the token manager lacks, and relabels source check boxes from
 * setting descriptions. Change handlers keyed by alias read the new value from the project token
 * store and enable or disable dependent controls.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Nearly every public field carries an alias annotation, and the only logic is view setup plus
 * per-setting change handlers. The inherited token manager, controller and ignoreOnAction flag are
 * the state shared between initialiseView and the handlers.
 */
public class COGViewer extends BasePeripheralViewer {

    /**
     * The annotation pairs this control with setting GEN of register COGCON0. The remaining
     * annotated fields follow the same pattern: one control per setting.
     */
    @MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GEN")
    @FXML
    public CheckBox chkEnableCOG;

    /**
     * cmbCogClkSrc and cmbCogMode (next field) both read and write settings of COGCON0, the same
     * register as the enable check box above.
     */
    @MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GCS")
    @FXML
    public ComboBox<String> cmbCogClkSrc;

    @MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GMD")
    @FXML
    public ComboBox<String> cmbCogMode;

    /**
     * The COGSTR combo boxes are declared in no fixed order. The letter in each field name matches
     * the letter at the end of its setting alias, for example cmbCOGAData with GSDATA and
     * cmbCOGDStr with GSTRD, so search by alias when adding or moving one.
     */
    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSTRB")
    @FXML
    public ComboBox<String> cmbCOGBStr;

    /**
     * The four polarity combo boxes map to GPOLA through GPOLD in COGCON1. The two dead-band
     * source combo boxes, GFDBS and GRDBS, use the same register.
     */
    @MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GPOLD")
    @FXML
    public ComboBox<String> cmbCOGDPol;

    @MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GPOLB")
    @FXML
    public ComboBox<String> cmbCOGBPol;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSDATC")
    @FXML
    public ComboBox<String> cmbCOGCData;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSDATA")
    @FXML
    public ComboBox<String> cmbCOGAData;

    /**
     * Falling dead-band source. Its rising counterpart, cmbDeadBandRiseTmSrc, is declared further
     * down with alias GRDBS.
     */
    @MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GFDBS")
    @FXML
    public ComboBox<String> cmbDeadBandFallTmSrc;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSTRC")
    @FXML
    public ComboBox<String> cmbCOGCStr;

    @MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GPOLA")
    @FXML
    public ComboBox<String> cmbCOGAPol;

    @MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GPOLC")
    @FXML
    public ComboBox<String> cmbCOGCPol;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSDATD")
    @FXML
    public ComboBox<String> cmbCOGDData;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSTRD")
    @FXML
    public ComboBox<String> cmbCOGDStr;

    @MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GRDBS")
    @FXML
    public ComboBox<String> cmbDeadBandRiseTmSrc;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSTRA")
    @FXML
    public ComboBox<String> cmbCOGAStr;

    @MCCSettingToken(registerAlias = "COGSTR", settingAlias = "GSDATB")
    @FXML
    public ComboBox<String> cmbCOGBData;

    /**
     * The two override-level combo boxes and chkAutoRestart all map to settings in COGASD0.
     */
    @MCCSettingToken(registerAlias = "COGASD0", settingAlias = "GASDAC")
    @FXML
    public ComboBox<String> cmbACOverrideLevel;

    @MCCSettingToken(registerAlias = "COGASD0", settingAlias = "GASDBD")
    @FXML
    public ComboBox<String> cmbBDOverrideLevel;

    @MCCSettingToken(registerAlias = "COGASD0", settingAlias = "GARSEN")
    @FXML
    public CheckBox chkAutoRestart;

    /**
     * The eight COGASD1 check boxes map to GAS0E through GAS7E in order. A change to GAS0E runs
     * handle_autoshutdown_resource_COGPPS. The boxes for GAS3E to GAS7E can be removed from gpashd
     * in initialiseView, while those for GAS0E to GAS2E stay in place for every device.
     */
    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS0E")
    @FXML
    public CheckBox chkASSrcCOGPSS;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS1E")
    @FXML
    public CheckBox chkASSrcCMP1;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS2E")
    @FXML
    public CheckBox chkASSrcCMP2;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS3E")
    @FXML
    public CheckBox chkASSrcCMP3;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS4E")
    @FXML
    public CheckBox chkASSrcCMP4;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS5E")
    @FXML
    public CheckBox chkASSrcCLC2;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS6E")
    @FXML
    public CheckBox chkASSrcTMR2;

    @MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GAS7E")
    @FXML
    public CheckBox chkASSrcTMR4;

    /**
     * Bound by custom token name, not by register setting. The token string must match the name
     * exactly as spelled here, so don't correct its spelling on one side only.
     */
    @MCCCustomToken("CogUncertanity")
    @FXML
    public Label lbuncertainity;

    // Rising Event Src
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS0")
    @FXML
    public CheckBox chkrisingInputSrc0;
    /**
     * Sources 0 to 7 use register COGRIS. The index in each field name equals the number in its
     * GRIS setting alias, and that index also selects the paired cmbrisingSrcInputMode combo box
     * in the change handlers.
     */
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS1")
    @FXML
    public CheckBox chkrisingInputSrc1;
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS2")
    @FXML
    public CheckBox chkrisingInputSrc2;
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS3")
    @FXML
    public CheckBox chkrisingInputSrc3;
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS4")
    @FXML
    public CheckBox chkrisingInputSrc4;
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS5")
    @FXML
    public CheckBox chkrisingInputSrc5;
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS6")
    @FXML
    public CheckBox chkrisingInputSrc6;
    @MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIS7")
    @FXML
    public CheckBox chkrisingInputSrc7;
    /**
     * From source 8 on, the register alias becomes COGRIS1. initialiseView removes sources 8 to 15
     * from gp2 as a block when the token manager has no COGRIS1 register.
     */
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS8")
    @FXML
    public CheckBox chkrisingInputSrc8;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS9")
    @FXML
    public CheckBox chkrisingInputSrc9;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS10")
    @FXML
    public CheckBox chkrisingInputSrc10;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS11")
    @FXML
    public CheckBox chkrisingInputSrc11;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS12")
    @FXML
    public CheckBox chkrisingInputSrc12;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS13")
    @FXML
    public CheckBox chkrisingInputSrc13;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS14")
    @FXML
    public CheckBox chkrisingInputSrc14;
    @MCCSettingToken(registerAlias = "COGRIS1", settingAlias = "GRIS15")
    @FXML
    public CheckBox chkrisingInputSrc15;

    /**
     * Input-mode combo boxes, one per rising source. Each is enabled or disabled by handleEvent
     * when the GRIS setting with the same index changes, so a combo box follows its source check
     * box.
     */
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM0")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode0;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM1")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode1;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM2")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode2;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM3")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode3;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM4")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode4;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM5")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode5;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM6")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode6;
    @MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRSIM7")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode7;
    /**
     * Modes 8 to 15 sit in COGRSIM1. They are removed separately from the COGRIS1 check boxes, so
     * on some devices a source check box can stay while its mode combo box is gone.
     */
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM8")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode8;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM9")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode9;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM10")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode10;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM11")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode11;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM12")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode12;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM13")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode13;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM14")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode14;
    @MCCSettingToken(registerAlias = "COGRSIM1", settingAlias = "GRSIM15")
    @FXML
    public ComboBox<String> cmbrisingSrcInputMode15;

    // Falling Event Src
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS0")
    @FXML
    public CheckBox chkfallingInputSrc0;
    /**
     * Falling sources mirror the rising ones. Sources 0 to 7 use COGFIS, and the number in the
     * field name matches the GFIS alias and the cmbfallingSrcInputMode combo box used by the
     * change handler.
     */
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS1")
    @FXML
    public CheckBox chkfallingInputSrc1;
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS2")
    @FXML
    public CheckBox chkfallingInputSrc2;
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS3")
    @FXML
    public CheckBox chkfallingInputSrc3;
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS4")
    @FXML
    public CheckBox chkfallingInputSrc4;
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS5")
    @FXML
    public CheckBox chkfallingInputSrc5;
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS6")
    @FXML
    public CheckBox chkfallingInputSrc6;
    @MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIS7")
    @FXML
    public CheckBox chkfallingInputSrc7;
    /**
     * Falling sources 8 to 15 use register COGFIS1 and are removed from gp3 as a block when that
     * register alias is absent.
     */
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS8")
    @FXML
    public CheckBox chkfallingInputSrc8;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS9")
    @FXML
    public CheckBox chkfallingInputSrc9;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS10")
    @FXML
    public CheckBox chkfallingInputSrc10;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS11")
    @FXML
    public CheckBox chkfallingInputSrc11;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS12")
    @FXML
    public CheckBox chkfallingInputSrc12;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS13")
    @FXML
    public CheckBox chkfallingInputSrc13;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS14")
    @FXML
    public CheckBox chkfallingInputSrc14;
    @MCCSettingToken(registerAlias = "COGFIS1", settingAlias = "GFIS15")
    @FXML
    public CheckBox chkfallingInputSrc15;

    /**
     * Falling input-mode combo boxes, driven by the matching GFIS handler in the same way the
     * rising ones are.
     */
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM0")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode0;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM1")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode1;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM2")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode2;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM3")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode3;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM4")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode4;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM5")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode5;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM6")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode6;
    @MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFSIM7")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode7;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM8")
    @FXML
    public ComboBox<String> cmbfallingSrcInputMode8;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM9")
    public ComboBox<String> cmbfallingSrcInputMode9;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM10")
    public ComboBox<String> cmbfallingSrcInputMode10;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM11")
    public ComboBox<String> cmbfallingSrcInputMode11;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM12")
    public ComboBox<String> cmbfallingSrcInputMode12;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM13")
    public ComboBox<String> cmbfallingSrcInputMode13;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM14")
    public ComboBox<String> cmbfallingSrcInputMode14;
    @MCCSettingToken(registerAlias = "COGFSIM1", settingAlias = "GFSIM15")
    public ComboBox<String> cmbfallingSrcInputMode15;

    /**
     * Check box bound to the setting named enable in COGI.
     */
    @MCCSettingToken(registerAlias = "COGI", settingAlias = "enable")
    @FXML
    public CheckBox cogInterruptEnable;

    /**
     * Grid containers that initialiseView prunes. gpashd holds the COGASD1 source check boxes, gp2
     * the rising source and mode controls, and gp3 the falling ones. They must be injected before
     * initialiseView runs, or the remove calls dereference null.
     */
    @FXML
    public GridPane gpashd, gp3, gp2;
    /**
     * Resolved once when the class is initialised. Class.getResource looks up the name relative to
     * this class's package and returns null if there is no such resource.
     */
    private final static URL fxmlResourceURL = COGViewer.class.getResource("COGView.fxml");

    /**
     * A new FXMLLoader per call gives each viewer its own control instances.
     * BaseViewer.createViewer receives the loader and the given class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    // Rising DeadBand Event
    @MCCCustomToken("maxRisingDeadBandTime")
    @FXML
    public Label lbMaxRisingDeadBand;

    /**
     * Each event has a minimum label, a maximum label and a text field, all bound by custom token
     * name. The labels display limits, and the text field holds the value entered for that time.
     */
    @MCCCustomToken("minRisingDeadBandTime")
    @FXML
    public Label lbMinRisingDeadBand;

    /**
     * initialiseView gives this field a validator that accepts zero, while the minimum label's
     * validator is left without that flag.
     */
    @MCCCustomToken("risingDeadBandTime")
    @FXML
    public TextField tfRisingDeadBand;

    // Rising Blank Event
    @MCCCustomToken("minRisingBlankingTime")
    @FXML
    public Label lbMinRisingBlanking;

    /**
     * Rising blanking min/max labels. Like the other events, they get a microsecond
     * CogEventTimeValidator for the minimum and a plain TimeValidator for the maximum.
     */
    @MCCCustomToken("maxRisingBlankingTime")
    @FXML
    public Label lbMaxRisingBlanking;

    /**
     * Entered rising blanking time. Its validator allows zero.
     */
    @MCCCustomToken("risingBlankingTime")
    @FXML
    public TextField tfRisingBlanking;

    // Rising Phase Event
    @MCCCustomToken("minRisingPhaseTime")
    @FXML
    public Label lbMinRisingPhase;

    /**
     * Rising phase limits. The maximum label is validated by a plain TimeValidator with no unit or
     * zero flag set here.
     */
    @MCCCustomToken("maxRisingPhaseTime")
    @FXML
    public Label lbMaxRisingPhase;

    /**
     * Entered rising phase time, validated in microseconds with zero allowed.
     */
    @MCCCustomToken("risingPhaseTime")
    @FXML
    public TextField tfRisingPhase;

    // Falling DeadBand Event
    @MCCCustomToken("maxFallingDeadBandTime")
    @FXML
    public Label lbMaxFallingDeadBand;

    /**
     * Falling dead-band limits, bound by custom token name like the rising ones.
     */
    @MCCCustomToken("minFallingDeadBandTime")
    @FXML
    public Label lbMinFallingDeadBand;

    /**
     * Entered falling dead-band time. This is the first field given a validator in initialiseView.
     */
    @MCCCustomToken("fallingDeadBandTime")
    @FXML
    public TextField tfFallingDeadBand;

    // Falling Blank Event
    @MCCCustomToken("minFallingBlankingTime")
    @FXML
    public Label lbMinFallingBlanking;

    /**
     * Falling blanking limits.
     */
    @MCCCustomToken("maxFallingBlankingTime")
    @FXML
    public Label lbMaxFallingBlanking;

    /**
     * Entered falling blanking time, zero allowed.
     */
    @MCCCustomToken("fallingBlankingTime")
    @FXML
    public TextField tfFallingBlanking;

    // Falling Phase Event
    @MCCCustomToken("minFallingPhaseTime")
    @FXML
    public Label lbMinFallingPhase;

    /**
     * Falling phase limits.
     */
    @MCCCustomToken("maxFallingPhaseTime")
    @FXML
    public Label lbMaxFallingPhase;

    /**
     * Entered falling phase time. It is the last of the six text fields set up in initialiseView.
     */
    @MCCCustomToken("fallingPhaseTime")
    @FXML
    public TextField tfFallingPhase;

    /**
     * Runs three passes over the injected controls in order: it attaches validators, removes
     * controls the device's token manager does not define, and relabels source check boxes.
     * Relabeling comes after removal, but setText on a detached node only changes its text, so
     * swapping those two passes would not break anything.
     */
    @Override
    protected void initialiseView() {

        // Falling DeadBand Event
        CogEventTimeValidator lblMinValueValidator = new CogEventTimeValidator();
        // Each control gets its own validator instance. The variable names are reused below, but
        // every use creates a new object, so configuring one field's validator never changes
        // another's.
        lblMinValueValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        CogEventTimeValidator textfieldValidator = new CogEventTimeValidator();
        // Only the text-field validators call setAllowZeroValue(true). The minimum-label
        // validators use the same microsecond unit without it.
        textfieldValidator.setAllowZeroValue(true);
        textfieldValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        // The text field and both labels are registered together, so the entered value and its
        // displayed limits are checked in the same unit setup.
        setValidator(tfFallingDeadBand, textfieldValidator);
        setValidator(lbMinFallingDeadBand, lblMinValueValidator);
        // The maximum label uses a plain TimeValidator, on which no unit or zero setting is
        // applied here.
        setValidator(lbMaxFallingDeadBand, new TimeValidator());

        // Falling Blank Event
        textfieldValidator = new CogEventTimeValidator();
        // textfieldValidator now refers to a new object. The dead-band field keeps the instance
        // registered above, and this one is configured for blanking only.
        textfieldValidator.setAllowZeroValue(true);
        textfieldValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        // Registers the blanking text field with its own zero-allowing microsecond validator.
        setValidator(tfFallingBlanking, textfieldValidator);

        // A fresh minimum-label validator. Reconfiguring the old reference would change the one
        // already attached to lbMinFallingDeadBand.
        lblMinValueValidator = new CogEventTimeValidator();
        lblMinValueValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(lbMinFallingBlanking, lblMinValueValidator);
        // Maximum blanking label, plain TimeValidator.
        setValidator(lbMaxFallingBlanking, new TimeValidator());

        // Rising Phase Event
        textfieldValidator = new CogEventTimeValidator();
        // Rising phase uses the same recipe: a microsecond validator with zero allowed for the
        // field, and a microsecond validator without it for the minimum label.
        textfieldValidator.setAllowZeroValue(true);
        textfieldValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(tfRisingPhase, textfieldValidator);

        lblMinValueValidator = new CogEventTimeValidator();
        lblMinValueValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(lbMinRisingPhase, lblMinValueValidator);
        // Maximum rising phase label.
        setValidator(lbMaxRisingPhase, new TimeValidator());

        // Rising Dead Band Event
        CogEventTimeValidator textfieldValidator1 = new CogEventTimeValidator();
        // Separate variable names from here on, configured exactly like the reused ones above.
        textfieldValidator1.setAllowZeroValue(true);
        textfieldValidator1.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(tfRisingDeadBand, textfieldValidator1);

        CogEventTimeValidator lblMinValueValidator1 = new CogEventTimeValidator();
        lblMinValueValidator1.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(lbMinRisingDeadBand, lblMinValueValidator1);
        // Maximum rising dead-band label.
        setValidator(lbMaxRisingDeadBand, new TimeValidator());

        // Rising Blank Event
        CogEventTimeValidator tfRisingBlankingValidator = new CogEventTimeValidator();
        tfRisingBlankingValidator.setAllowZeroValue(true);
        tfRisingBlankingValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        // Rising blanking text field validator, zero allowed.
        setValidator(tfRisingBlanking, tfRisingBlankingValidator);

        CogEventTimeValidator lblMinValueValidator2 = new CogEventTimeValidator();
        lblMinValueValidator2.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(lbMinRisingBlanking, lblMinValueValidator2);
        // Maximum rising blanking label.
        setValidator(lbMaxRisingBlanking, new TimeValidator());

        // Falling Phase Event
        CogEventTimeValidator tfFallingPhaseValidator = new CogEventTimeValidator();
        tfFallingPhaseValidator.setAllowZeroValue(true);
        tfFallingPhaseValidator.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        // Falling phase text field validator, zero allowed.
        setValidator(tfFallingPhase, tfFallingPhaseValidator);

        CogEventTimeValidator lblMinValueValidator3 = new CogEventTimeValidator();
        lblMinValueValidator3.setTimeUnit(CogEventTimeValidator.TimeUnits.us);
        setValidator(lbMinFallingPhase, lblMinValueValidator3);
        // Last validator setup. After this line all six events have a text-field, minimum-label
        // and maximum-label validator.
        setValidator(lbMaxFallingPhase, new TimeValidator());

        // A null key from the token manager means the device defines no such setting, so the check
        // box is taken out of gpashd. In a GridPane, removing a child leaves its cell empty, while
        // other children keep their own row and column constraints.
        if (getTokenManager().getSettingKeyForAlias("GAS3E") == null)
        {
            gpashd.getChildren().remove(chkASSrcCMP3);
        }
        if (getTokenManager().getSettingKeyForAlias("GAS4E") == null)
        {
            gpashd.getChildren().remove(chkASSrcCMP4);
        }
        if (getTokenManager().getSettingKeyForAlias("GAS5E") == null)
        {
            gpashd.getChildren().remove(chkASSrcCLC2);
        }
        if (getTokenManager().getSettingKeyForAlias("GAS6E") == null)
        {
            gpashd.getChildren().remove(chkASSrcTMR2);
        }
        if (getTokenManager().getSettingKeyForAlias("GAS7E") == null)
        {
            gpashd.getChildren().remove(chkASSrcTMR4);
        }
        // With no COGRIS1 register, rising sources 8 to 15 are removed. The GRIS7 test is nested,
        // so it runs only in that case. A device that has COGRIS1 keeps source 7 even without
        // GRIS7.
        if (getTokenManager().getRegisterKeyForAlias("COGRIS1") == null) {
            // Rising Event Source
            gp2.getChildren().remove(chkrisingInputSrc8);
            gp2.getChildren().remove(chkrisingInputSrc9);
            gp2.getChildren().remove(chkrisingInputSrc10);
            gp2.getChildren().remove(chkrisingInputSrc11);
            gp2.getChildren().remove(chkrisingInputSrc12);
            gp2.getChildren().remove(chkrisingInputSrc13);
            gp2.getChildren().remove(chkrisingInputSrc14);
            gp2.getChildren().remove(chkrisingInputSrc15);
            // source 7 is missing on some devices
            if (getTokenManager().getSettingKeyForAlias("GRIS7") == null) {
                gp2.getChildren().remove(chkrisingInputSrc7);
                gp2.getChildren().remove(cmbrisingSrcInputMode7);
            }
        }
        // Falling mirror of the block above. With no COGFIS1, sources 8 to 15 go, and the GFIS7
        // test is made only then.
        if (getTokenManager().getRegisterKeyForAlias("COGFIS1") == null) {
            // Falling Event Source
            gp3.getChildren().remove(chkfallingInputSrc8);
            gp3.getChildren().remove(chkfallingInputSrc9);
            gp3.getChildren().remove(chkfallingInputSrc10);
            gp3.getChildren().remove(chkfallingInputSrc11);
            gp3.getChildren().remove(chkfallingInputSrc12);
            gp3.getChildren().remove(chkfallingInputSrc13);
            gp3.getChildren().remove(chkfallingInputSrc14);
            gp3.getChildren().remove(chkfallingInputSrc15);
            // Removes both the source 7 check box and its mode combo box, so the row disappears as
            // a unit.
            if (getTokenManager().getSettingKeyForAlias("GFIS7") == null) {
                gp3.getChildren().remove(chkfallingInputSrc7);
                gp3.getChildren().remove(cmbfallingSrcInputMode7);
            }
        }
        // Checked independently of COGRIS1, so a device with COGRIS1 but no COGRSIM1 keeps source
        // check boxes 8 to 15 and loses only their mode combo boxes.
        if (getTokenManager().getRegisterKeyForAlias("COGRSIM1") == null) {
            // rising event input mode select
            gp2.getChildren().remove(cmbrisingSrcInputMode8);
            gp2.getChildren().remove(cmbrisingSrcInputMode9);
            gp2.getChildren().remove(cmbrisingSrcInputMode10);
            gp2.getChildren().remove(cmbrisingSrcInputMode11);
            gp2.getChildren().remove(cmbrisingSrcInputMode12);
            gp2.getChildren().remove(cmbrisingSrcInputMode13);
            gp2.getChildren().remove(cmbrisingSrcInputMode14);
            gp2.getChildren().remove(cmbrisingSrcInputMode15);

        }
        // Falling counterpart, keyed on register COGFSIM1.
        if (getTokenManager().getRegisterKeyForAlias("COGFSIM1") == null) {
            //falling evemt input mode select
            gp3.getChildren().remove(cmbfallingSrcInputMode8);
            gp3.getChildren().remove(cmbfallingSrcInputMode9);
            gp3.getChildren().remove(cmbfallingSrcInputMode10);
            gp3.getChildren().remove(cmbfallingSrcInputMode11);
            gp3.getChildren().remove(cmbfallingSrcInputMode12);
            gp3.getChildren().remove(cmbfallingSrcInputMode13);
            gp3.getChildren().remove(cmbfallingSrcInputMode14);
            gp3.getChildren().remove(cmbfallingSrcInputMode15);

        }
        // These per-index tests are keyed on the mode setting (GRSIM) but remove the source check
        // box too. Indices 3, 4, 6, 8, 10, 14 and 15 are checked, while the others are handled
        // only by the register-level blocks above.
        if (getTokenManager().getSettingKeyForAlias("GRSIM3") == null) {
            gp2.getChildren().remove(chkrisingInputSrc3);
            gp2.getChildren().remove(cmbrisingSrcInputMode3);
        }
        if (getTokenManager().getSettingKeyForAlias("GRSIM4") == null) {
            gp2.getChildren().remove(chkrisingInputSrc4);
            gp2.getChildren().remove(cmbrisingSrcInputMode4);
        }
        if (getTokenManager().getSettingKeyForAlias("GRSIM6") == null) {
            gp2.getChildren().remove(chkrisingInputSrc6);
            gp2.getChildren().remove(cmbrisingSrcInputMode6);
        }
        // May remove nodes already taken out by the COGRIS1 or COGRSIM1 blocks. List.remove on an
        // absent element just returns false, so overlapping removals are harmless and their order
        // does not matter.
        if (getTokenManager().getSettingKeyForAlias("GRSIM8") == null) {
            gp2.getChildren().remove(chkrisingInputSrc8);
            gp2.getChildren().remove(cmbrisingSrcInputMode8);
        }
        if (getTokenManager().getSettingKeyForAlias("GRSIM10") == null) {
            gp2.getChildren().remove(chkrisingInputSrc10);
            gp2.getChildren().remove(cmbrisingSrcInputMode10);
        }
        if (getTokenManager().getSettingKeyForAlias("GRSIM14") == null) {
            gp2.getChildren().remove(chkrisingInputSrc14);
            gp2.getChildren().remove(cmbrisingSrcInputMode14);
        }
        if (getTokenManager().getSettingKeyForAlias("GRSIM15") == null) {
            gp2.getChildren().remove(chkrisingInputSrc15);
            gp2.getChildren().remove(cmbrisingSrcInputMode15);
        }
        // Falling per-index tests for GFSIM 3, 4, 6, 8, 10, 14 and 15, with the same overlap
        // behavior as the rising ones.
        if (getTokenManager().getSettingKeyForAlias("GFSIM3") == null) {
            gp3.getChildren().remove(chkfallingInputSrc3);
            gp3.getChildren().remove(cmbfallingSrcInputMode3);
        }
        if (getTokenManager().getSettingKeyForAlias("GFSIM4") == null) {
            gp3.getChildren().remove(chkfallingInputSrc4);
            gp3.getChildren().remove(cmbfallingSrcInputMode4);
        }
        if (getTokenManager().getSettingKeyForAlias("GFSIM6") == null) {
            gp3.getChildren().remove(chkfallingInputSrc6);
            gp3.getChildren().remove(cmbfallingSrcInputMode6);
        }
        // Overlaps with the COGFIS1 and COGFSIM1 blocks for index 8. A second removal is a no-op.
        if (getTokenManager().getSettingKeyForAlias("GFSIM8") == null) {
            gp3.getChildren().remove(chkfallingInputSrc8);
            gp3.getChildren().remove(cmbfallingSrcInputMode8);
        }
        if (getTokenManager().getSettingKeyForAlias("GFSIM10") == null) {
            gp3.getChildren().remove(chkfallingInputSrc10);
            gp3.getChildren().remove(cmbfallingSrcInputMode10);
        }
        if (getTokenManager().getSettingKeyForAlias("GFSIM14") == null) {
            gp3.getChildren().remove(chkfallingInputSrc14);
            gp3.getChildren().remove(cmbfallingSrcInputMode14);
        }
        if (getTokenManager().getSettingKeyForAlias("GFSIM15") == null) {
            gp3.getChildren().remove(chkfallingInputSrc15);
            gp3.getChildren().remove(cmbfallingSrcInputMode15);
        }

        //- Add some easy to set options
        final COGController ctrlr = (COGController) controller;

        // The setting's description string is used as a key into COGController.DescriptionMap, and
        // " Output" is appended to the result. For example, a mapped value "X" gives the text "X
        // Output". Source 0 is never relabeled, so it keeps the text from the FXML.
        if (getTokenManager().getSettingKeyForAlias("GRIS1") != null) {
            chkrisingInputSrc1.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS1").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS2") != null) {
            chkrisingInputSrc2.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS2").getSetting().
                            getDescription()) + " Output");
        }
        // The GRIS3 key can exist while GRSIM3 does not. In that case the check box was removed
        // above and is relabeled while detached, which has no visible effect.
        if (getTokenManager().getSettingKeyForAlias("GRIS3") != null) {
            chkrisingInputSrc3.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS3").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS4") != null) {
            chkrisingInputSrc4.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS4").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS5") != null) {
            chkrisingInputSrc5.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS5").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS6") != null) {
            chkrisingInputSrc6.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS6").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS7") != null) {
            chkrisingInputSrc7.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS7").getSetting().
                            getDescription()) + " Output");
        }
        // Sources 8 to 15 are relabeled whenever their own setting exists, independently of
        // whether the COGRIS1 or COGRSIM1 blocks removed them.
        if (getTokenManager().getSettingKeyForAlias("GRIS8") != null) {
            chkrisingInputSrc8.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS8").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS9") != null) {
            chkrisingInputSrc9.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS9").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS10") != null) {
            chkrisingInputSrc10.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS10").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS11") != null) {
            chkrisingInputSrc11.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS11").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS12") != null) {
            chkrisingInputSrc12.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS12").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS13") != null) {
            chkrisingInputSrc13.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS13").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS14") != null) {
            chkrisingInputSrc14.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS14").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GRIS15") != null) {
            chkrisingInputSrc15.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GRIS15").getSetting().
                            getDescription()) + " Output");
        }
        // Falling sources 1 to 15 are relabeled the same way. chkfallingInputSrc0 keeps its FXML
        // text.
        if (getTokenManager().getSettingKeyForAlias("GFIS1") != null) {
            chkfallingInputSrc1.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS1").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS2") != null) {
            chkfallingInputSrc2.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS2").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS3") != null) {
            chkfallingInputSrc3.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS3").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS4") != null) {
            chkfallingInputSrc4.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS4").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS5") != null) {
            chkfallingInputSrc5.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS5").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS6") != null) {
            chkfallingInputSrc6.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS6").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS7") != null) {
            chkfallingInputSrc7.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS7").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS8") != null) {
            chkfallingInputSrc8.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS8").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS9") != null) {
            chkfallingInputSrc9.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS9").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS10") != null) {
            chkfallingInputSrc10.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS10").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS11") != null) {
            chkfallingInputSrc11.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS11").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS12") != null) {
            chkfallingInputSrc12.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS12").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS13") != null) {
            chkfallingInputSrc13.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS13").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS14") != null) {
            chkfallingInputSrc14.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS14").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GFIS15") != null) {
            chkfallingInputSrc15.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GFIS15").getSetting().
                            getDescription()) + " Output");
        }
        // Auto-shutdown sources 1 to 7 are relabeled. GAS0E is skipped, so chkASSrcCOGPSS keeps
        // its FXML text.
        if (getTokenManager().getSettingKeyForAlias("GAS1E") != null) {
            chkASSrcCMP1.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS1E").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GAS2E") != null) {
            chkASSrcCMP2.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS2E").getSetting().
                            getDescription()) + " Output");
        }
        // This is the same null test used to remove chkASSrcCMP3. So for GAS3E to GAS7E, only
        // check boxes still in gpashd are relabeled.
        if (getTokenManager().getSettingKeyForAlias("GAS3E") != null) {
            chkASSrcCMP3.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS3E").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GAS4E") != null) {
            chkASSrcCMP4.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS4E").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GAS5E") != null) {
            chkASSrcCLC2.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS5E").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GAS6E") != null) {
            chkASSrcTMR2.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS6E").getSetting().
                            getDescription()) + " Output");
        }
        if (getTokenManager().getSettingKeyForAlias("GAS7E") != null) {
            chkASSrcTMR4.setText(
                    COGController.DescriptionMap.get(getTokenManager().
                            getSettingKeyForAlias("GAS7E").getSetting().
                            getDescription()) + " Output");
        }
    }

    /**
     * The annotation registers this method for changes to GRIS0 in COGRIS. Each handler below
     * differs only in the setting it listens to and the mode combo box it passes to handleEvent.
     */
    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS0")
    public void handle_risingEvent_Src0(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode0);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS1")
    public void handle_risingEvent_Src1(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode1);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS2")
    public void handle_risingEvent_Src2(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode2);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS3")
    public void handle_risingEvent_Src3(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode3);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS4")
    public void handle_risingEvent_Src4(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode4);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS5")
    public void handle_risingEvent_Src5(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode5);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS6")
    public void handle_risingEvent_Src6(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode6);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIS7")
    public void handle_risingEvent_Src7(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode7);
    }

    /**
     * From source 8 the listened register is COGRIS1, matching the field annotations.
     */
    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS8")
    public void handle_risingEvent_Src8(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode8);

    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS9")
    public void handle_risingEvent_Src9(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode9);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS10")
    public void handle_risingEvent_Src10(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode10);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS11")
    public void handle_risingEvent_Src11(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode11);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS12")
    public void handle_risingEvent_Src12(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode12);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS13")
    public void handle_risingEvent_Src13(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode13);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS14")
    public void handle_risingEvent_Src14(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode14);
    }

    @MCCOnChangeFunction(registerAlias = "COGRIS1", settingAlias = "GRIS15")
    public void handle_risingEvent_Src15(ITokenKey key) {
        handleEvent(key, cmbrisingSrcInputMode15);
    }

    /**
     * Falling handlers mirror the rising ones, each pairing a GFIS setting with the mode combo box
     * of the same index.
     */
    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS0")
    public void handle_fallingEvent_Src0(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode0);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS1")
    public void handle_fallingEvent_Src1(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode1);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS2")
    public void handle_fallingEvent_Src2(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode2);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS3")
    public void handle_fallingEvent_Src3(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode3);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS4")
    public void handle_fallingEvent_Src4(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode4);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS5")
    public void handle_fallingEvent_Src5(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode5);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS6")
    public void handle_fallingEvent_Src6(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode6);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIS7")
    public void handle_fallingEvent_Src7(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode7);
    }

    /**
     * Falling sources 8 to 15 listen on register COGFIS1.
     */
    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS8")
    public void handle_fallingEvent_Src8(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode8);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS9")
    public void handle_fallingEvent_Src9(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode9);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS10")
    public void handle_fallingEvent_Src10(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode10);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS11")
    public void handle_fallingEvent_Src11(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode11);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS12")
    public void handle_fallingEvent_Src12(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode12);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS13")
    public void handle_fallingEvent_Src13(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode13);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS14")
    public void handle_fallingEvent_Src14(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode14);
    }

    @MCCOnChangeFunction(registerAlias = "COGFIS1", settingAlias = "GFIS15")
    public void handle_fallingEvent_Src15(ITokenKey key) {
        handleEvent(key, cmbfallingSrcInputMode15);
    }

    /**
     * Couples the GAS0E auto-shutdown source to source 0 of both edges. "enabled" disables
     * chkrisingInputSrc0 and chkfallingInputSrc0, and "disabled" re-enables them. Only their
     * disable state changes, never whether they are checked.
     */
    @MCCOnChangeFunction(registerAlias = "COGASD1", settingAlias = "GAS0E")
    public void handle_autoshutdown_resource_COGPPS(ITokenKey key) {
        // Reads the stored value for the key rather than the control's state. The cast throws
        // ClassCastException if the store holds a non-String value for this key.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // Logs the key and its new value at Fine level before any control changes.
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // ignoreOnAction stays raised while controls are changed, so handlers that check it can
        // tell these changes are programmatic.
        ignoreOnAction = true;
        // A String switch matches with equals, so the match is exact and case-sensitive. "Enabled"
        // or any other text falls to default and leaves both check boxes as they were.
        switch (value) {
            case "enabled":
                chkfallingInputSrc0.setDisable(true);
                chkrisingInputSrc0.setDisable(true);
                break;
            case "disabled":
                chkfallingInputSrc0.setDisable(false);
                chkrisingInputSrc0.setDisable(false);
                break;
            default:
                break;
        }
        // Lowered after the switch so later user actions are handled normally again.
        ignoreOnAction = false;
    }

    /**
     * Shared by all rising and falling source handlers. For example, when GRIS5 becomes "enabled",
     * cmbrisingSrcInputMode5 becomes editable, and "disabled" greys it out. Any other value leaves
     * the combo box's state unchanged.
     */
    private void handleEvent(ITokenKey key, ComboBox<String> cmb) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // Raised around the setDisable call, as in the GAS0E handler, and lowered again at the
        // end.
        ignoreOnAction = true;
        // Exact, case-sensitive string match against the two known values.
        switch (value) {
            case "enabled":
                cmb.setDisable(false);
                break;
            case "disabled":
                cmb.setDisable(true);
                break;
            // Unknown values change nothing, so the combo box keeps whatever state it had.
            default:
                break;
        }
        ignoreOnAction = false;
    }
}
