/*
 * Drives the JavaFX panel for a device's oscillator settings, loaded from OscView.fxml.
 * initialiseView runs once and removes rows from the grid pane gpAll for settings the device
 * lacks, such as FEXTOSC, POSCMD, SCS, the CPU dividers or the PLL rows. It also records whether a
 * software or hardware PLL key exists in bHasSoftwarePLL and bHasHardwarePLL. Later, changeDisplay
 * receives each changed token key and sends it, by key name, to one handler per setting. Each
 * handler enables or disables the internal-clock, external-clock, FEXTOSC, POSCMD and PLL
 * controls. The handlers read the two flags and the controller's helper lists, so they depend on
 * initialiseView having run first.
 */
package com.microchip.mcc.mcu8.systemManager.osc;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.FrequencyValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

/**
 * Each control is paired, through its annotations, with a device setting alias or a custom token
 * name and, for some, a help topic id; plain labels carry no token.
 */
public class OscViewer extends BasePeripheralViewer {
	@FXML public Label lbInternalClock;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_externalclock") @MCCCustomToken("ExternalClock") public TextField tfExternalClock;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_pllenabled") @MCCCustomToken("CustomHardwarePll") public CheckBox chkPllEnabled;
	@FXML public Label lbExternalClock;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_swpllenabled") @MCCCustomToken("CustomSoftwarePll") public CheckBox chkSoftwarePllEnabled;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_internalclock") @MCCCustomToken("CustomIRFC") public ComboBox<String> cmbInternalClock;
	@FXML @MCCCustomToken("ls48Mhz") public ComboBox<String> cmbLs48mhz;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_sysclockselect") @MCCSettingToken( settingAlias="SCS") public ComboBox<String> cmbSystemClockSelect;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_oscselect") @MCCCustomToken("CustomFOSC") public ComboBox<String> cmbOscillatorSelect;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_oscselect") @MCCSettingToken( settingAlias="NOSC") public ComboBox<String> cmbNoscOscillatorSelect;
	@FXML @MCCSettingToken( settingAlias="POSCMD") public ComboBox<String> cmbPoscSelect;
	@FXML public Label lbPoscSelect;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_externalclock") @MCCCustomToken("CustomFEXTOSC") public ComboBox<String> cmbFextoscSelect;	
	@FXML public Label lbFextosc;
	@FXML public Label lbl48mhz;
	@FXML @MCCHelpMap(helpTopicMapId="mcu8_system_controls_currentsysclock") @MCCCustomToken("CurrentSystemClockInHz") public Label lbCurrentClock;
	@FXML @MCCCustomToken("CurrentPllString") public Label lbPllString;
	@FXML public Label lbSystemClockSelect;
	@FXML @MCCCustomToken("CurrentCpuDivString") public Label lbcurrentCpuDiv;
	@FXML public Label lbCpuDiv;
	@FXML public Label lbPllMultiplier;
	/**
	 * The three CPU divider combo boxes are created here, not taken from the layout;
	 * initialiseView places at most one of them in column 1, row 11, checking CPUDIV first, then
	 * NDIV, then CPDIV.
	 */
	@MCCSettingToken(settingAlias="CPUDIV") public ComboBox<String> cmbConfigCpuDiv = new ComboBox<String>();
	@MCCSettingToken(settingAlias="NDIV") public ComboBox<String> cmbCpuNDiv = new ComboBox<String>();
	@MCCSettingToken(settingAlias="CPDIV") public ComboBox<String> cmbCpDiv = new ComboBox<String>();
	/**
	 * The PLL multiplier combo stays on screen only when the token manager has a custom key named
	 * "pllMulti".
	 */
	@FXML @MCCCustomToken("pllMulti") public ComboBox<String> cmbConfigPllMultiplier = new ComboBox<String>();
	@FXML public HBox hbPllHint;
    @FXML public GridPane gpAll;
    ITokenStore store;
    /**
     * The two PLL flags start true; initialiseView sets a flag false when the controller has no
     * key for that kind of PLL, and the SCS and hardware-PLL handlers check the flags before
     * touching the software PLL checkbox.
     */
    boolean bIgnoreEvents = false;
    boolean bHasSoftwarePLL = true;
    boolean bHasHardwarePLL = true;

	/**
	 * The path is resolved relative to this class's package.
	 */
	private static final URL fxmlResourceURL = OscViewer.class.getResource("OscView.fxml");
	
	/**
	 * The viewer is built only from the FXML loader and the given class loader; the module
	 * argument is not passed on.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
	
	@Override
	public void initialiseView() {
		setValidator(tfExternalClock, new FrequencyValidator());
		setValidator(lbCurrentClock, new FrequencyValidator());
		store = ServiceFactory.getProjectService().getProject().getTokenStore();
		lbl48mhz.setText(((OscController) controller).helper.getUSBLSSettingName());
		// Each absent setting alias removes its label and control from gpAll, so the panel shows
		// only settings the device has.
		if(getTokenManager().getSettingKeyForAlias("FEXTOSC") == null)
		{
			gpAll.getChildren().remove(lbFextosc);
			gpAll.getChildren().remove(cmbFextoscSelect);
		}
		
		if(getTokenManager().getSettingKeyForAlias("POSCMD") == null)
		{
			gpAll.getChildren().remove(lbPoscSelect);
			gpAll.getChildren().remove(cmbPoscSelect);
		}
		
		// Exactly one of the two oscillator-select combos remains: the NOSC one if that alias
		// exists, otherwise the custom FOSC one.
		if (getTokenManager().getSettingKeyForAlias("NOSC") != null)
  		{
  			gpAll.getChildren().remove(cmbOscillatorSelect);
  		}
  		else
  		{
  			gpAll.getChildren().remove(cmbNoscOscillatorSelect);
  		}

		OscController moduleController = (OscController) controller;
		if (moduleController.getPllSoftwareBitKey() == null)
		{
			bHasSoftwarePLL = false;
			gpAll.getChildren().remove(chkSoftwarePllEnabled);
		}
		
		// With no hardware PLL the software checkbox is the only PLL control left, so it is
		// relabelled to the generic "PLL Enabled".
		if (moduleController.getPllConfigBitKey() == null)
		{
			bHasHardwarePLL = false;
			gpAll.getChildren().remove(chkPllEnabled);
			chkSoftwarePllEnabled.setText("PLL Enabled");
		}
		
		// The PLL hint is cleared when the device has neither PLL and no RSTOSC setting, and also,
		// below, for any device where the HFINTOSC PLL does not apply.
		if(!bHasSoftwarePLL)
		{
			if(!bHasHardwarePLL)
			{
				if(getTokenManager().getSettingKeyForAlias("RSTOSC") == null)
				{
					hbPllHint.getChildren().clear();
				}
			}
		}
		if(!isPLLApplicableForHFINTOsc(getDeviceName())){
			hbPllHint.getChildren().clear();		
		}
		
		if(getTokenManager().getSettingKeyForAlias("SCS") == null)
		{
		  gpAll.getChildren().remove(cmbSystemClockSelect);
		  gpAll.getChildren().remove(lbSystemClockSelect);
		}
		// The divider checks stop at the first alias found: a device with NDIV and CPDIV but no
		// CPUDIV gets only cmbCpuNDiv placed at row 11.
		if(getTokenManager().getSettingKeyForAlias("CPUDIV")== null && getTokenManager().getSettingKeyForAlias("NDIV") == null && getTokenManager().getSettingKeyForAlias("CPDIV") == null)
		{
			gpAll.getChildren().remove(cmbConfigCpuDiv);
			gpAll.getChildren().remove(cmbCpuNDiv);
			gpAll.getChildren().remove(lbCpuDiv);
		}
		else if(getTokenManager().getSettingKeyForAlias("CPUDIV")!= null)
		{
			gpAll.add(cmbConfigCpuDiv, 1, 11);
			cmbConfigCpuDiv.setMaxWidth(Double.MAX_VALUE);
			cmbConfigCpuDiv.setId("cmbConfigCpuDiv");
		}
		else if(getTokenManager().getSettingKeyForAlias("NDIV")!= null)
		{
			gpAll.add(cmbCpuNDiv, 1, 11);
			cmbCpuNDiv.setMaxWidth(Double.MAX_VALUE);
			cmbCpuNDiv.setId("cmbCpuNDiv");
		}
		else if(getTokenManager().getSettingKeyForAlias("CPDIV")!= null)
		{
			gpAll.add(cmbCpDiv, 1, 11);
			cmbCpDiv.setMaxWidth(Double.MAX_VALUE);
			cmbCpDiv.setId("cmbCpDiv");
		}
		
		// The multiplier pair is always removed first and re-added below only when "pllMulti"
		// exists; the re-add goes to the child list without new row or column arguments.
		gpAll.getChildren().remove(cmbConfigPllMultiplier);
		gpAll.getChildren().remove(lbPllMultiplier);
		
		// The low-speed USB 48 MHz row is hidden when the helper reports no setting name for it,
		// or when the device name contains "J94".
		if(((OscController) controller).helper.getUSBLSSettingName() == null || ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getName().contains("J94") )
		{
			gpAll.getChildren().remove(lbl48mhz);
			gpAll.getChildren().remove(cmbLs48mhz);
		}
		
		if(getTokenManager().getCustomKeyForName("pllMulti") != null)
		{
			gpAll.getChildren().add(cmbConfigPllMultiplier);
			gpAll.getChildren().add(lbPllMultiplier);
		}
		else
		{
			gpAll.getChildren().remove(cmbConfigPllMultiplier);
			gpAll.getChildren().remove(lbPllMultiplier);
		}
		// The prescaler and PLLSEL rows exist only for the "96MHZ_PLL" PLL type; for that type,
		// PLLSEL is also dropped if its alias is missing.
		if(!((OscController) controller).helper.getPLLType().equalsIgnoreCase("96MHZ_PLL"))
		{
			gpAll.getChildren().remove(cmbConfigPllPrescaler);
			gpAll.getChildren().remove(lblConfigPllPrescaler);
			gpAll.getChildren().remove(cmbConfigPllSel);
			gpAll.getChildren().remove(lblConfigPllSel);
		}
		else if(getTokenManager().getSettingKeyForAlias("PLLSEL") == null)
		{
			gpAll.getChildren().remove(cmbConfigPllSel);
			gpAll.getChildren().remove(lblConfigPllSel);
		}
		
		if(((OscController) controller).helper.getIrfcSettingName() == null)
		{
			gpAll.getChildren().remove(cmbInternalClock);
			gpAll.getChildren().remove(lbInternalClock);
		}
		else{
			// The icon cell factory is installed only when an internal-clock setting exists and
			// the device allows the PLL on HFINTOSC.
			if(isPLLApplicableForHFINTOsc(getDeviceName()))
			{
				// Mark internal clock entries that can be multiplied by the PLL with an icon
				cmbInternalClock.setCellFactory(new Callback<ListView<String>,ListCell<String>>() {
					@Override
					public ListCell<String> call(ListView<String> listView) {
						return new ListCell<String>() {
							// Each new cell loads the icon once, from the OscController package,
							// and reuses it for every item it shows.
							private final Image pllMultiplyIcon = new Image(
									OscController.class.getResource("multiply_icon.png").toExternalForm());
							@Override
							protected void updateItem(String item, boolean empty)
							{
								super.updateItem(item, empty);
								if (item != null && !empty)
								{
									boolean found = false;
									// The list match ignores case, so an entry marks the item
									// whether or not its letters are capitalised the same way as
									// the item.
									for (String s : moduleController.pllPossible)
									{
										if (item.equalsIgnoreCase(s))
										{
											found = true;
											break;
										}
									}
									setText(item);
									if (found)
									{
										setGraphic(new ImageView(pllMultiplyIcon));
									}
									else
									{
										setGraphic(null);
									}
								}
								else
								{
									// Cells are reused for different items, so an empty cell
									// clears its graphic; otherwise an icon from an earlier item
									// would remain.
									setGraphic(null);
								}
							}
						};
					}
				});
		    }
		}
	}

	/**
	 * Reads the RSTOSC value straight from the project's token store and groups the known values
	 * into internal high-frequency, external, secondary and low-frequency oscillators.
	 */
	private void handleRstoscOnChange(ITokenKey key) {
		String rstosc = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
		if (rstosc == null) {
			return;
		}
		// A missing value, or a value not listed here, leaves every control as it is.
		switch (rstosc) {
			case "HFINT1":
			case "HFINTOSC":
			case "HFINT32":
			case "HFINTOSC_16MHZ":
			case "HFINTOSC_64MHZ":
			case "HFINTOSC_64MHZ_4PLL":
			case "HFINTOSC_1MHZ":
			case "HFINTOSC_32MHZ":
			case "HFINTOSC_2PLL":
			case "HFINTPLL":
				lbInternalClock.setDisable(false);
				cmbInternalClock.setDisable(false);
				lbInternalClock.setText("HF Internal Clock");
				tfExternalClock.setDisable(true);
				lbExternalClock.setDisable(true);
				lbFextosc.setDisable(true);
				cmbFextoscSelect.setDisable(true);
				break;
			// For external sources the FEXTOSC selector is enabled, and the external-clock field
			// is then set by handleFextoscOnChange, which enables it unless FEXTOSC is "OFF".
			case "EXT4X":
			case "EXT1X":
			case "EXTOSC":
			case "EXTOSC_4PLL":
			case "EXTOSC_2PLL":
				lbInternalClock.setDisable(true);
				cmbInternalClock.setDisable(true);
				lbFextosc.setDisable(false);
				cmbFextoscSelect.setDisable(false);
				handleFextoscOnChange();
				break;
			case "SOSC":
				lbInternalClock.setDisable(true);
				cmbInternalClock.setDisable(true);
				lbFextosc.setDisable(true);
				cmbFextoscSelect.setDisable(true);
				tfExternalClock.setDisable(true);
				lbExternalClock.setDisable(true);
				break;
			case "LFINT":
			case "LFINTOSC":
				lbInternalClock.setDisable(true);
				tfExternalClock.setDisable(true);
				lbExternalClock.setDisable(true);
				cmbInternalClock.setDisable(true);
				lbFextosc.setDisable(true);
				cmbFextoscSelect.setDisable(true);
				break;
		}
	}
	
	private String getDeviceName() {
		return ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
		
	}
	/**
	 * String.matches needs the whole name to match. "PIC16F15213" matches, so the method returns
	 * false; "PIC16F15203" does not match, because 0 falls outside [1-9], so it returns true.
	 */
	private boolean isPLLApplicableForHFINTOsc(String devicename) {
		return !(devicename.matches("^PIC16F152[1-9][0-9]$"));
	}
	/**
	 * Does nothing unless the FOSC-type key exists and has a value. An internal oscillator value
	 * disables the external-clock field, and the SCS setting, if present, decides the
	 * internal-clock combo.
	 */
	private void handleFosc(ITokenKey fosc) {
		if (tokenStore.hasKey(fosc) && tokenStore.hasValue(fosc)) {
			String foscValue = getValue(fosc);
			if(((OscController) controller).internalOscOptions.contains(foscValue))
			{
				tfExternalClock.setDisable(true);
				lbExternalClock.setDisable(true);
				if(getTokenManager().getSettingKeyForAlias("SCS") != null)
				{
					// SCS is only read when the key helper returns a non-empty string for it;
					// otherwise the internal-clock controls keep their state.
					if(!((OscController) controller).keyHelper.getStringValueForKey("SET", "SCS").isEmpty()) {
						String scsValue =  getValue(getTokenManager().getSettingKeyForAlias("SCS"));
						// An SCS of SOSC or Timer1, or FOSC on devices whose name contains "J13"
						// or "J53", disables the internal clock; any other SCS value enables it.
						if (scsValue.equalsIgnoreCase("SOSC") || scsValue.equalsIgnoreCase("Timer1"))
						{
							cmbInternalClock.setDisable(true);
							lbInternalClock.setDisable(true);
						}
						else if(scsValue.equalsIgnoreCase("FOSC") && (getDeviceName().contains("J13") || getDeviceName().contains("J53")))
						{
							cmbInternalClock.setDisable(true);
							lbInternalClock.setDisable(true);
						}
						else
						{
							cmbInternalClock.setDisable(false);
							lbInternalClock.setDisable(false);
						}
					}
				}
				else
				{
					// Without an SCS setting, an internal FOSC value alone enables the internal
					// clock, and the primary-oscillator mode is disabled.
					cmbInternalClock.setDisable(false);
					lbInternalClock.setDisable(false);
					lbPoscSelect.setDisable(true);
					cmbPoscSelect.setDisable(true);
				}
			}
			else
			{
				// For a non-internal FOSC with an SCS setting, only the SCS value "FOSC" changes
				// the controls; other SCS values leave them untouched.
				if(getTokenManager().getSettingKeyForAlias("SCS") != null)
				{
					if(!((OscController) controller).keyHelper.getStringValueForKey("SET", "SCS").isEmpty()) {
						String scsValue =  getValue(getTokenManager().getSettingKeyForAlias("SCS"));
						if (scsValue.equalsIgnoreCase("FOSC"))
						{
							cmbInternalClock.setDisable(true);
							lbInternalClock.setDisable(true);
							tfExternalClock.setDisable(false);
							lbExternalClock.setDisable(false);
						}
					}
				}
				else if (foscValue.contains("EC") || foscValue.contains("PRI"))
				{
					cmbInternalClock.setDisable(true);
					lbInternalClock.setDisable(true);
					tfExternalClock.setDisable(false);
					lbExternalClock.setDisable(false);
					lbPoscSelect.setDisable(false);
					cmbPoscSelect.setDisable(false);
					
					if(getTokenManager().getSettingKeyForAlias("POSCMD") != null)
					{
						handlePoscmdOnChange();
					}
				} 
				
				else
				{
					
					if (((OscController) controller).constantRCOptions.contains(foscValue))
					{
						cmbInternalClock.setDisable(true);
						lbInternalClock.setDisable(true);						
						tfExternalClock.setDisable(true);
						lbExternalClock.setDisable(true);
						lbPoscSelect.setDisable(true);
						cmbPoscSelect.setDisable(true);
					}
					else
					{
						// Other non-RC values leave the external-clock field in its previous
						// state; only the constant RC options above disable it.
						cmbInternalClock.setDisable(true);
						lbInternalClock.setDisable(true);
						lbPoscSelect.setDisable(true);
						cmbPoscSelect.setDisable(true);
					}
				}
			}
			// For the 96 MHz PLL type, every PLL-related control follows whether the FOSC value
			// contains "PLL", whichever branch ran above.
			if(((OscController) controller).helper.getPLLType().equalsIgnoreCase("96MHZ_PLL")) {
				if (foscValue.contains("PLL")) {
					
					chkSoftwarePllEnabled.setDisable(false);
					cmbCpDiv.setDisable(false);
					lblConfigPllPrescaler.setDisable(false);
					cmbConfigPllPrescaler.setDisable(false);
					lblConfigPllSel.setDisable(false);
					cmbConfigPllSel.setDisable(false);
				}
				else
				{
					chkSoftwarePllEnabled.setDisable(true);
					cmbCpDiv.setDisable(true);
					lblConfigPllPrescaler.setDisable(true);
					cmbConfigPllPrescaler.setDisable(true);
					lblConfigPllSel.setDisable(true);
					cmbConfigPllSel.setDisable(true);
				}
			}
			
		}
	}

	/**
	 * Does nothing when SCS has no value or the helper has no FOSC setting name.
	 * isFoscInternalOption records whether the current FOSC value is one of the internal
	 * oscillator options. Example: with SCS "FOSC" and an internal FOSC value, the internal clock
	 * is enabled and the external field is disabled.
	 */
	private void handleScsOnChange(ITokenKey scs) {
		String scsValue = (hasValue(scs)) ? getValue(scs) : null;
		OscController moduleController = (OscController) controller;
		String foscSettingName = moduleController.helper.getFoscSettingName();

		if ((scsValue != null) && (foscSettingName != null)) {
			String foscStringKey = getValue(getTokenManager().getSettingKeyForAlias(foscSettingName));
			boolean isFoscInternalOption = ((OscController) controller).internalOscOptions.contains(foscStringKey);

			switch (scsValue) {
			case "FOSC":
				cmbInternalClock.setDisable(!isFoscInternalOption);
				lbInternalClock.setDisable(!isFoscInternalOption);
				lbExternalClock.setDisable(isFoscInternalOption);
				tfExternalClock.setDisable(isFoscInternalOption);
				if(scsValue.equalsIgnoreCase("FOSC") && (getDeviceName().contains("J13") || getDeviceName().contains("J53")))
				{
					cmbInternalClock.setDisable(true);
					lbInternalClock.setDisable(true);
					
				}
				break;
			case "Timer1":
				lbExternalClock.setDisable(true);
				tfExternalClock.setDisable(true);
				lbInternalClock.setDisable(true);
				cmbInternalClock.setDisable(true);
				break;
			case "SOSC":
				lbExternalClock.setDisable(true);
				tfExternalClock.setDisable(true);
				lbInternalClock.setDisable(true);
				cmbInternalClock.setDisable(true);
				break;
			case "INTOSC":
				cmbInternalClock.setDisable(false);
				lbInternalClock.setDisable(false);
				lbExternalClock.setDisable(true);
				tfExternalClock.setDisable(true);
				break;
			// Any unlisted SCS value always enables the external field, and enables the internal
			// clock only for an internal FOSC value.
			default:
				lbExternalClock.setDisable(false);
				tfExternalClock.setDisable(false);
				lbInternalClock.setDisable(!isFoscInternalOption);
				cmbInternalClock.setDisable(!isFoscInternalOption);
				break;
			}

			// When both PLL kinds exist, the software PLL checkbox is disabled whenever the helper
			// reads the hardware PLL value as enabled.
			if (bHasSoftwarePLL && bHasHardwarePLL) {
				String hardwarePllValue = getValue(moduleController.getPllConfigBitKey());
				chkSoftwarePllEnabled.setDisable(moduleController.helper.getPllBooleanValue(hardwarePllValue));
			}
		}
	}

	private void handleHardwarePllOnChange(ITokenKey pllKey) {
		if (bHasSoftwarePLL) {
			// Keys owned by this controller are skipped, so only changes to the hardware PLL
			// setting from elsewhere update the checkbox.
			if (!pllKey.isOwnedBy(controller)) {
				chkSoftwarePllEnabled.setDisable(((OscController) controller).helper.getPllBooleanValue(getValue(pllKey)));
			}
		}
	}

	/**
	 * POSCMD matters only when the "FOSC" value contains "PRI"; then "NONE", in any case, disables
	 * the external field and any other value enables it.
	 */
	private void handlePoscmdOnChange() {
		if(tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("FOSC")) && tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("POSCMD"))) {
			if(((String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias("FOSC"))).contains("PRI")) {
				if(((String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("POSCMD"))).equalsIgnoreCase("NONE"))
				{
					lbExternalClock.setDisable(true);
					tfExternalClock.setDisable(true);
				}
				else
				{
					lbExternalClock.setDisable(false);
					tfExternalClock.setDisable(false);
				}
			}
		}
	}
	
	/**
	 * FEXTOSC changes the external field only when both keys have values and RSTOSC contains
	 * "EXT"; "OFF" disables the field and any other value enables it.
	 */
	private void handleFextoscOnChange() {
		if(tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("FEXTOSC")))
		{
	    	if(tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("RSTOSC")))
			{
	    		if(((String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias("RSTOSC"))).contains("EXT")) {
		    			if(((String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias("FEXTOSC"))).equalsIgnoreCase("OFF"))
		    			{
		    				lbExternalClock.setDisable(true);
		    				tfExternalClock.setDisable(true);
		    			}
		    			else
		    			{
		    				lbExternalClock.setDisable(false);
		    				tfExternalClock.setDisable(false);
		    			}
	    			}
	    	}
		}
	}
	@Override
	protected void changeDisplay(ITokenKey key) {
		String keyName = key.getName();
		if (!(key instanceof OptionKey)) {
			switch (keyName) {
				case "FOSC":
				case "OSC":
				case "FOSC0":
					handleFosc(key);
					break;
				case "RSTOSC":
					handleRstoscOnChange(key);
					break;
				case "FEXTOSC":
					handleFextoscOnChange();
					break;
				case "POSCMD":
					handlePoscmdOnChange();
					break;
				case "SCS":
					handleScsOnChange(key);
					break;
				case "CFGPLLEN":
					handleHardwarePllOnChange(key);
					break;
				case "PLLCFG":
					handleHardwarePllOnChange(key);
					break;
				case "PLLEN":
					handleHardwarePllOnChange(key);
					break;
			}
		}
	}
    /**
     * These PLLSEL and PLL prescaler controls are used by initialiseView and handleFosc, and only
     * matter for the "96MHZ_PLL" type.
     */
    @FXML public Label lblConfigPllSel;
    @FXML  @MCCSettingToken(settingAlias="PLLSEL") public ComboBox<String> cmbConfigPllSel;
    @FXML public Label lblConfigPllPrescaler;
    @FXML @MCCSettingToken(settingAlias="PLLDIV") public ComboBox<String> cmbConfigPllPrescaler;	
}
