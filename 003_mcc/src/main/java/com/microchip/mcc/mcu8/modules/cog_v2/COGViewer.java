/*
 * A JavaFX configuration screen for the COG peripheral, built from COGView.fxml. Its public
 * control fields are annotated to pair each checkbox, combo box, text field or label with a
 * setting token (a register alias plus a setting alias) or with a named custom token. createViewer
 * only loads the layout. initialiseView then puts time validators on the timing fields. It also
 * asks the token manager which settings this device has, and removes from their grids the controls
 * whose setting key is missing. The annotated change handlers read an input-enable token from the
 * project token store and enable or disable the matching source-mode combo box. They rely on the
 * FXML fields having been injected first.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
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
 * The fields are public so FXMLLoader can inject them by fx:id. The annotation above a field names
 * the register alias and setting alias it is tied to; a few give only a setting alias.
 */
public class COGViewer extends BasePeripheralViewer
{
	/**
	 * GEN and GMD both sit on COGCON0. The mode combo box is removed in initialiseView when GMD
	 * has no setting key.
	 */
	@MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GEN")
	@FXML public CheckBox chkEnableCOG;
	@MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GMD")
	@FXML public ComboBox<String> cmbCogMode;
	
	/**
	 * Custom tokens are named by a plain string instead of a register and setting pair.
	 */
	@MCCCustomToken("urlUncertanity")
	@FXML public Label lbuncertainity;
	
	
	@MCCSettingToken(settingAlias = "GCS")
	@FXML public ComboBox<String> cmbClkSrc;
	
	/**
	 * The rising and falling groups each have a timing-source, source and source-input combo box
	 * on COGCON1. Each pair of label and combo box is removed on its own when its alias is absent.
	 */
	@MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GRDBTS")
	@FXML public ComboBox<String> cmbRisingTimingSource;
	
	@MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GRS")
	@FXML public ComboBox<String> cmbRisingSource;
	@MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GRSIM")
	@FXML public ComboBox<String> cmbRisingSourceInput;
	
	@MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GFDBTS")
	@FXML public ComboBox<String> cmbFallingTimingSource;
	
	@MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GFS")
	@FXML public ComboBox<String> cmbFallingSource;
	@MCCSettingToken(registerAlias = "COGCON1", settingAlias = "GFSIM")
	@FXML public ComboBox<String> cmbFallingSourceInput;
	
	
	/**
	 * Rising-event sources come in pairs: a CheckBox on COGRIS and a ComboBox on COGRSIM for the
	 * same input. Despite the chk prefix, the second field of each pair is a ComboBox<String>, and
	 * its disabled state is driven by the change handler for the checkbox's setting.
	 */
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIC1")
	@FXML public CheckBox chkRisingCMP1OutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRMC1")
	@FXML public ComboBox<String> chkRisingCMP1OutSource;
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIC2")
	@FXML public CheckBox chkRisingCMP2OutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRMC2")
	@FXML public ComboBox<String> chkRisingCMP2OutSource;
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRICCP1")
	@FXML public CheckBox chkRisingCCP1OutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRMCCP1")
	@FXML public ComboBox<String> chkRisingCCP1OutSource;
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIFLT")
	@FXML public CheckBox chkRisingCOGFLTOutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRMFLT")
	@FXML public ComboBox<String> chkRisingCOGFLTOutSource;
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIT2M")
	@FXML public CheckBox chkRisingTMR2OutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRTM2M")
	@FXML public ComboBox<String> chkRisingTMR2OutSource;
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIHLT1")
	@FXML public CheckBox chkRisingHLT1OutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRMHLT1")
	@FXML public ComboBox<String> chkRisingHLT1OutSource;
	@MCCSettingToken(registerAlias = "COGRIS", settingAlias = "GRIHLT2")
	@FXML public CheckBox chkRisingHLT2OutInput;
	@MCCSettingToken(registerAlias = "COGRSIM", settingAlias = "GRMHLT2")
	@FXML public ComboBox<String> chkRisingHLT2OutSource;
	
	
	
	
	/**
	 * The falling-event pairs mirror the rising ones, using COGFIS for the checkboxes and COGFSIM
	 * for the combo boxes, with their own handlers below.
	 */
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIC1")
	@FXML public CheckBox chkFallingCMP1OutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMC1")
	@FXML public ComboBox<String> chkFallingCMP1OutSource;
	
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIC2")
	@FXML public CheckBox chkFallingCMP2OutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMC2")
	@FXML public ComboBox<String> chkFallingCMP2OutSource;
	
	
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFICCP1")
	@FXML public CheckBox chkFallingCCP1OutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMCCP1")
	@FXML public ComboBox<String> chkFallingCCP1OutSource;
	
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIFLT")
	@FXML public CheckBox chkFallingCOGFLTOutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMFLT")
	@FXML public ComboBox<String> chkFallingCOGFLTOutSource;
	
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIT2M")
	@FXML public CheckBox chkFallingTMR2OutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMT2M")
	@FXML public ComboBox<String> chkFallingTMR2OutSource;
	
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIHLT1")
	@FXML public CheckBox chkFallingHLT1OutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMHLT1")
	@FXML public ComboBox<String> chkFallingHLT1OutSource;
	
	@MCCSettingToken(registerAlias = "COGFIS", settingAlias = "GFIHLT2")
	@FXML public CheckBox chkFallingHLT2OutInput;
	@MCCSettingToken(registerAlias = "COGFSIM", settingAlias = "GFMHLT2")
	@FXML public ComboBox<String> chkFallingHLT2OutSource;
	
	/**
	 * These shutdown settings carry no register alias. By contrast, the HLT shutdown checkboxes
	 * below name their register explicitly.
	 */
	@MCCSettingToken(settingAlias = "GARSEN")
	@FXML public CheckBox chkAutoRestart;
	
	@MCCSettingToken(settingAlias = "GASDSFLT")
	@FXML public CheckBox chkShutdownCOGFLTpin;
	@MCCSettingToken(settingAlias = "GASDSC1")
	@FXML public CheckBox chkShutdownCMP1;
	@MCCSettingToken(settingAlias = "GASDSC2")
	@FXML public CheckBox chkShutdownCMP2;
	/**
	 * COGASD1 holds GASDSHLT1 and GASDSHLT2, while COGASD holds a single GASDSHLT. initialiseView
	 * keeps only one of these layouts, depending on which key exists.
	 */
	@MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GASDSHLT1")
	@FXML public CheckBox chkShutdownHLTMR1;
	@MCCSettingToken(registerAlias = "COGASD1", settingAlias = "GASDSHLT2")
	@FXML public CheckBox chkShutdownHLTMR2;
	@MCCSettingToken(registerAlias = "COGASD", settingAlias = "GASDSHLT")
	@FXML public CheckBox chkShutdownHLTMR;
	/**
	 * GASD0L and GASD1L each appear twice, once under COGASD0 (the "state" combo boxes) and once
	 * under COGASD (the "level" combo boxes). Only one combo box of each pair survives
	 * initialiseView.
	 */
	@MCCSettingToken(registerAlias = "COGASD0", settingAlias = "GASD0L")
	@FXML public ComboBox<String> cmbCOG0state;
	@MCCSettingToken(registerAlias = "COGASD0", settingAlias = "GASD1L")
	@FXML public ComboBox<String> cmbCOG1state;	
	@MCCSettingToken(registerAlias = "COGASD", settingAlias = "GASD0L")
	@FXML public ComboBox<String> cmbCOG0level;
	@MCCSettingToken(registerAlias = "COGASD", settingAlias = "GASD1L")
	@FXML public ComboBox<String> cmbCOG1level;
	
	
	
	/**
	 * The output enables and polarities share COGCON0 with the main enable and mode settings.
	 */
	@MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GOE0")
	@FXML public CheckBox chkEnableCOGOUT0;
	
	@MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GOE1")
	@FXML public CheckBox chkEnableCOGOUT1;
	
	
	@MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GPOL1")
	@FXML public ComboBox<String> cmbCOG1Pol;
	@MCCSettingToken(registerAlias = "COGCON0", settingAlias = "GPOL0")
	@FXML public ComboBox<String> cmbCOG0Pol;
	
	@MCCSettingToken(registerAlias = "COGI", settingAlias = "enable")
	@FXML public CheckBox cogInterruptEnable;
	
	
	/**
	 * Each timing value, whether dead band, blanking or phase, on the rising and on the falling
	 * side, has a min label, a max label and an editable text field. All three are bound to custom
	 * tokens and get a TimeValidator in initialiseView.
	 */
	@MCCCustomToken("maxRisingDeadBandTime")
	@FXML public Label lbMaxRisingDeadBand;
	@MCCCustomToken("minRisingDeadBandTime")
	@FXML public Label lbMinRisingDeadBand;
	@MCCCustomToken("risingDeadBandTime")
	@FXML public TextField tfRisingDeadBand;
	
	@MCCCustomToken("minRisingBlankingTime")
	@FXML public Label lbMinRisingBlanking;
	@MCCCustomToken("maxRisingBlankingTime")
	public Label lbMaxRisingBlanking;
	@MCCCustomToken("risingBlankingTime")
	@FXML public TextField tfRisingBlanking;
	
	@MCCCustomToken("minRisingPhaseTime")
	@FXML public Label lbMinRisingPhase;
	@MCCCustomToken("maxRisingPhaseTime")
	@FXML public Label lbMaxRisingPhase;
	@MCCCustomToken("risingPhaseTime")
	@FXML public TextField tfRisingPhase;
	
	
	@MCCCustomToken("maxFallingDeadBandTime")
	@FXML public Label lbMaxFallingDeadBand;
	@MCCCustomToken("minFallingDeadBandTime")
	@FXML public Label lbMinFallingDeadBand;
	@MCCCustomToken("fallingDeadBandTime")
	@FXML public TextField tfFallingDeadBand;
	
	@MCCCustomToken("minFallingBlankingTime")
	@FXML public Label lbMinFallingBlanking;
	@MCCCustomToken("maxFallingBlankingTime")
	@FXML public Label lbMaxFallingBlanking;
	@MCCCustomToken("fallingBlankingTime")
	@FXML public TextField tfFallingBlanking;
	
	@MCCCustomToken("minFallingPhaseTime")
	@FXML public Label lbMinFallingPhase;
	@MCCCustomToken("maxFallingPhaseTime")
	@FXML public Label lbMaxFallingPhase;
	@MCCCustomToken("fallingPhaseTime")
	@FXML public TextField tfFallingPhase;
	
	/**
	 * These grids and labels have no token of their own. They exist so initialiseView can remove
	 * them, or remove nodes from them, when a setting is missing.
	 */
	@FXML public GridPane gridFallingEventInput;
	@FXML public GridPane gridFallingEvent;
	@FXML public GridPane gridRisingEvent;
	@FXML public GridPane gridRisingEventInput;
	@FXML public GridPane gridMain;
	@FXML public GridPane optionsGp;
	@FXML public GridPane gridAutoSD;
	
	@FXML public Label lbCogMode;
	@FXML public Label lbRisingTimingSource;
	@FXML public Label lbFallingTimingSource;
	
	@FXML public Label lbRisingSource;
	@FXML public Label lbRisingSourceInput;
	
	@FXML public Label lbFallingSource;
	@FXML public Label lbFallingSourceInput;
	
	@FXML public Label lbFallingPhaseDelayCount;
	@FXML public Label lbCOG0level;
	@FXML public Label lbCOG1level;
	@FXML public Label lbCOG0state;
	@FXML public Label lbCOG1state;
	
	
	
	/**
	 * The path is resolved relative to this class's package. Class.getResource returns null if
	 * COGView.fxml is not found there.
	 */
	private static final URL fxmlResourceURL = COGViewer.class.getResource("COGView.fxml");


	/**
	 * Builds an FXMLLoader for the shared layout URL and hands it, together with the class loader,
	 * to BaseViewer.createViewer, which produces the viewer.
	 */
	public static IModuleViewer createViewer(IModule module , ClassLoader cl) {
		return  BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	
	
	/**
	 * Validators come first, then layout pruning. Every pruning step tests getSettingKeyForAlias
	 * for null and removes the related nodes from a known parent pane.
	 */
	@Override
	protected void initialiseView() {
		// Only the editable text fields are set to accept zero. The min and max labels keep a
		// TimeValidator with default settings.
		TimeValidator tfFallingDeadBandValidator= new TimeValidator();
		tfFallingDeadBandValidator.setAllowZeroValue(true);
		setValidator(tfFallingDeadBand, tfFallingDeadBandValidator);
		setValidator(lbMinFallingDeadBand, new TimeValidator());
		setValidator(lbMaxFallingDeadBand, new TimeValidator());
		
		TimeValidator tfFallingBlankingValidator = new TimeValidator();
		tfFallingBlankingValidator.setAllowZeroValue(true);
		setValidator(tfFallingBlanking, tfFallingBlankingValidator);
		setValidator(lbMinFallingBlanking, new TimeValidator());
		setValidator(lbMaxFallingBlanking, new TimeValidator());
		
		// The phase validators follow the same rule: the text field allows zero, and its two limit
		// labels get plain validators.
		TimeValidator tfRisingPhaseValidator= new TimeValidator();
		tfRisingPhaseValidator.setAllowZeroValue(true);
		
		setValidator(tfRisingPhase, tfRisingPhaseValidator);
		
		setValidator(lbMinRisingPhase, new TimeValidator());
		setValidator(lbMaxRisingPhase, new TimeValidator());

		TimeValidator tfRisingDeadBandValidator= new TimeValidator();
		tfRisingDeadBandValidator.setAllowZeroValue(true);
		setValidator(tfRisingDeadBand, tfRisingDeadBandValidator);
		setValidator(lbMinRisingDeadBand, new TimeValidator());
		setValidator(lbMaxRisingDeadBand, new TimeValidator());
		
		TimeValidator tfRisingBlankingValidator = new TimeValidator();
		tfRisingBlankingValidator.setAllowZeroValue(true);
		setValidator(tfRisingBlanking, tfRisingBlankingValidator);
		setValidator(lbMinRisingBlanking, new TimeValidator());
		setValidator(lbMaxRisingBlanking, new TimeValidator());
		
		TimeValidator tfFallingPhaseValidator = new TimeValidator();
		tfFallingPhaseValidator.setAllowZeroValue(true);
		
		setValidator(tfFallingPhase, tfFallingPhaseValidator);
		
		setValidator(lbMinFallingPhase, new TimeValidator());
		setValidator(lbMaxFallingPhase, new TimeValidator());
		
		
		
		
		

		// When the device has no GMD setting, the mode label and combo box are taken out of
		// optionsGp, so the user never sees a mode choice.
		if (getTokenManager().getSettingKeyForAlias("GMD") == null)
		{
			
			optionsGp.getChildren().remove(cmbCogMode);
			optionsGp.getChildren().remove(lbCogMode);
		}
		
		// A missing COGCON1/GRDBTS removes the timing-source row and also the whole
		// gridRisingEventInput sub-grid from gridRisingEvent, so every rising input pair inside
		// that grid disappears with it.
		if (getTokenManager().getSettingKeyForAlias("COGCON1",  "GRDBTS") == null)
		{
			
			gridRisingEvent.getChildren().remove(gridRisingEventInput);
			gridRisingEvent.getChildren().remove(lbRisingTimingSource);
			gridRisingEvent.getChildren().remove(cmbRisingTimingSource);
		}
		
		// The same rule applies to the falling side: without GFDBTS, gridFallingEventInput and the
		// falling timing-source row are removed.
		if (getTokenManager().getSettingKeyForAlias("COGCON1",  "GFDBTS") == null)
		{
			
			gridFallingEvent.getChildren().remove(gridFallingEventInput);
			gridFallingEvent.getChildren().remove(lbFallingTimingSource);
			gridFallingEvent.getChildren().remove(cmbFallingTimingSource);
			
		}
		
		// List.remove returns false and changes nothing when the node is not a direct child of the
		// pane. A node that has already been removed, or that is placed elsewhere, is therefore
		// left as is.
		if (getTokenManager().getSettingKeyForAlias("COGCON1",  "GRS") == null)
		{
			
			gridRisingEvent.getChildren().remove(lbRisingSource);
			gridRisingEvent.getChildren().remove(cmbRisingSource);
		}
		
		if (getTokenManager().getSettingKeyForAlias("COGCON1",  "GRSIM") == null)
		{
			
			gridRisingEvent.getChildren().remove(lbRisingSourceInput);
			gridRisingEvent.getChildren().remove(cmbRisingSourceInput);
		}
		
		if (getTokenManager().getSettingKeyForAlias("COGCON1",  "GFS") == null)
		{
			
			gridFallingEvent.getChildren().remove(lbFallingSource);
			gridFallingEvent.getChildren().remove(cmbFallingSource);
		}
		
		if (getTokenManager().getSettingKeyForAlias("COGCON1",  "GFSIM") == null)
		{
			
			gridFallingEvent.getChildren().remove(lbFallingSourceInput);
			gridFallingEvent.getChildren().remove(cmbFallingSourceInput);
		}
		 
		
		// Only the falling phase group depends on COGPHF/GPHF. Its text field, min and max labels,
		// caption and both "less than" labels are removed together.
		if(getTokenManager().getSettingKeyForAlias("COGPHF",  "GPHF") == null)
		{
			gridFallingEvent.getChildren().remove(lbFallingPhaseDelayCount);			
			gridFallingEvent.getChildren().remove(tfFallingPhase);
			gridFallingEvent.getChildren().remove(lbMinFallingPhase);
			gridFallingEvent.getChildren().remove(lbMaxFallingPhase); 
			gridFallingEvent.getChildren().remove(lb1LessThanFallPhaseDelay);
			gridFallingEvent.getChildren().remove(lb2LessThanFallPhaseDelay);
		}
		
		
		// The two HLT shutdown layouts are mutually exclusive. If COGASD has GASDSHLT, the
		// per-timer checkboxes HLTMR1 and HLTMR2 are removed; otherwise the single
		// chkShutdownHLTMR goes.
		if(getTokenManager().getSettingKeyForAlias("COGASD",  "GASDSHLT") == null)
		{
			
			gridAutoSD.getChildren().remove(chkShutdownHLTMR);
		}
		else
		{
			gridAutoSD.getChildren().remove(chkShutdownHLTMR1);
			gridAutoSD.getChildren().remove(chkShutdownHLTMR2); 
		}
		
		
		// Example: on a device that defines COGASD/GASD0L, the key is non-null, so the "state" row
		// tied to COGASD0 is dropped and the "level" row stays. When the key is null, the reverse
		// happens.
		if(getTokenManager().getSettingKeyForAlias("COGASD",  "GASD0L") == null)
		{
			
			gridAutoSD.getChildren().remove(lbCOG0level);
			gridAutoSD.getChildren().remove(cmbCOG0level);
			
		}
		else
		{
			gridAutoSD.getChildren().remove(lbCOG0state);
			gridAutoSD.getChildren().remove(cmbCOG0state);
		}
		
		
		// Output 1 follows the same level-versus-state choice, driven by COGASD/GASD1L.
		if(getTokenManager().getSettingKeyForAlias("COGASD",  "GASD1L") == null)
		{
			gridAutoSD.getChildren().remove(lbCOG1level);
			gridAutoSD.getChildren().remove(cmbCOG1level);
		}
		else
		{
			gridAutoSD.getChildren().remove(lbCOG1state);
			gridAutoSD.getChildren().remove(cmbCOG1state);
		}
		
		
	}
		
	
	/**
	 * Called with the key of the COGRIS/GRIC1 setting. It reads the current value from the
	 * project's token store and disables the matching COGRSIM combo box only while that value
	 * equals "disabled".
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIC1")
	public void onChangeRisingCMP1Output(ITokenKey key)
	{
		// The comparison is exact and case-sensitive. Any other string, including a differently
		// cased one, leaves the combo box enabled.
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingCMP1OutSource.setDisable(true);
		}
		else
		{
			chkRisingCMP1OutSource.setDisable(false);
		}
	}
	
	
	/**
	 * This falling-side handler works like the rising one, but is tied to COGFIS/GFIC1 and the
	 * COGFSIM combo box for the same input.
	 */
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIC1")
	public void onChangeFallingCMP1Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingCMP1OutSource.setDisable(true);
		}
		else
		{
			chkFallingCMP1OutSource.setDisable(false);
		}
	}
	
	/**
	 * Each remaining handler pairs one input-enable setting with its own mode combo box. Editing
	 * one pair never touches the others.
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIC2")
	public void onChangeRisingCMP2Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingCMP2OutSource.setDisable(true);
		}
		else
		{
			chkRisingCMP2OutSource.setDisable(false);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIC2")
	public void onChangeFallingCMP2Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingCMP2OutSource.setDisable(true);
		}
		else
		{
			chkFallingCMP2OutSource.setDisable(false);
		}
	}
	
	/**
	 * The CCP1 pair follows the same rule: "disabled" greys out the source combo box, and any
	 * other value enables it.
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRICCP1")
	public void onChangeRisingCCP1Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingCCP1OutSource.setDisable(true);
		}
		else
		{
			chkRisingCCP1OutSource.setDisable(false);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFICCP1")
	public void onChangeFallingCCP1Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingCCP1OutSource.setDisable(true);
		}
		else
		{
			chkFallingCCP1OutSource.setDisable(false);
		}
	}
	
	
	/**
	 * The FLT input pair is driven by GRIFLT on the rising side and GFIFLT on the falling side.
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIFLT")
	public void onChangeRisingFLTOutput(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingCOGFLTOutSource.setDisable(true);
		}
		else
		{
			chkRisingCOGFLTOutSource.setDisable(false);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIFLT")
	public void onChangeFallingFLTOutput(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingCOGFLTOutSource.setDisable(true);
		}
		else
		{
			chkFallingCOGFLTOutSource.setDisable(false);
		}
	}
	
	
	/**
	 * The timer input pair is driven by GRIT2M on the rising side and GFIT2M on the falling side.
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIT2M")
	public void onChangeRisingTimer2Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingTMR2OutSource.setDisable(true);
		}
		else
		{
			chkRisingTMR2OutSource.setDisable(false);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIT2M")
	public void onChangeFallingTimer2Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingTMR2OutSource.setDisable(true);
		}
		else
		{
			chkFallingTMR2OutSource.setDisable(false);
		}
	}
	
	
	
	/**
	 * The HLT1 input pair is driven by GRIHLT1 on the rising side and GFIHLT1 on the falling side.
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIHLT1")
	public void onChangeRisingHLT1Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingHLT1OutSource.setDisable(true);
		}
		else
		{
			chkRisingHLT1OutSource.setDisable(false);
		}
	}
	
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIHLT1")
	public void onChangeFallingHLT1Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingHLT1OutSource.setDisable(true);
		}
		else
		{
			chkFallingHLT1OutSource.setDisable(false);
		}
	}
	
	/**
	 * The HLT2 input pair is driven by GRIHLT2 on the rising side and GFIHLT2 on the falling side.
	 */
	@MCCOnChangeFunction(registerAlias = "COGRIS", settingAlias = "GRIHLT2")
	public void onChangeRisingHLT2Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkRisingHLT2OutSource.setDisable(true);
		}
		else
		{
			chkRisingHLT2OutSource.setDisable(false);
		}
	}

	/**
	 * Despite the 21 in its name, this handler is bound to COGFIS/GFIHLT2 and controls
	 * chkFallingHLT2OutSource.
	 */
	@MCCOnChangeFunction(registerAlias = "COGFIS", settingAlias = "GFIHLT2")
	public void onChangeFallingHLT21Output(ITokenKey key)
	{
		if(ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key).equals("disabled"))
		{
			chkFallingHLT2OutSource.setDisable(true);
		}
		else
		{
			chkFallingHLT2OutSource.setDisable(false);
		}
	}
	
	
	
	
	/**
	 * These two labels are declared after the methods, which Java allows for instance fields. They
	 * are injected from the FXML and removed with the falling phase group when GPHF is absent.
	 */
	@FXML public Label lb1LessThanFallPhaseDelay;
	@FXML public Label lb2LessThanFallPhaseDelay;
	
	


}
