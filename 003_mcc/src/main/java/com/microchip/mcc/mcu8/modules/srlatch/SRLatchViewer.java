/*
 * Binds the JavaFX form for SR latch settings to the device's register settings. Each annotated
 * checkbox, and the prescaler combo, is tied to a setting alias in SRCON0 or SRCON1. The clock
 * label is tied to a custom token instead, and the combo also carries a help topic. createViewer
 * builds the viewer from SRLatchView.fxml, found beside this class, through the base viewer
 * factory. initialiseView then adds tooltips and drops both second-comparator checkboxes on
 * devices that lack an SRRC2E setting.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

public class SRLatchViewer extends BasePeripheralViewer {

    @MCCSettingToken(registerAlias = "SRCON0", settingAlias = "SRLEN")
    @FXML public CheckBox chkModuleEnable;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_srlatch_controls_prescaler")
    @MCCSettingToken(registerAlias = "SRCON0", settingAlias = "SRCLK")
    @FXML public ComboBox<String> cmbPrescalerSelect;

    /**
     * Not a register bit: the label follows the custom token DivSRClockFrequency instead of a
     * setting alias.
     */
    @MCCCustomToken("DivSRClockFrequency")
    @FXML public Label lbClockFreqDisplay;
    
    @MCCSettingToken(registerAlias = "SRCON0", settingAlias = "SRQEN")
    @FXML public CheckBox chkQOutputEnable;
    
    @MCCSettingToken(registerAlias = "SRCON0", settingAlias = "SRPS")
    @FXML public CheckBox chkPulseSetInputEnable;
    
    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRSCKE")
    @FXML public CheckBox chkSetClockEnable;
    
    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRSPE")
    @FXML public CheckBox chkPeripheralSetEnable;
    
    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRSC1E")
    @FXML public CheckBox chkCmp1SetEnable;

    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRSC2E")
    @FXML public CheckBox chkCmp2SetEnable;
    
    @MCCSettingToken(registerAlias = "SRCON0", settingAlias = "SRNQEN")
    @FXML public CheckBox chkNegQOutputEnable;
    
    @MCCSettingToken(registerAlias = "SRCON0", settingAlias = "SRPR")
    @FXML public CheckBox chkPulseResetInputEnable;
    
    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRRCKE")
    @FXML public CheckBox chkResetClockEnable;
    
    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRRPE")
    @FXML public CheckBox chkPeripheralResetEnable;
    
    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRRC1E")
    @FXML public CheckBox chkCmp1ResetEnable;

    @MCCSettingToken(registerAlias = "SRCON1", settingAlias = "SRRC2E")
    @FXML public CheckBox chkCmp2ResetEnable;
    
    /**
     * Kept so that initialiseView can remove the CMP2 checkboxes from this grid's children.
     */
    @FXML public GridPane srLatchGridPane;
    
    /**
     * Resolved once per class, relative to this package; Class.getResource returns null when the
     * file is absent.
     */
    private static final URL fxmlResourceURL = SRLatchViewer.class.getResource("SRLatchView.fxml"); 
    
    public static IModuleViewer createViewer(
    		IModule module, 
			ClassLoader cl) {
		// A new FXMLLoader is made on each call and paired with the caller's class loader.
		return BaseViewer.createViewer(
				new FXMLLoader(fxmlResourceURL),
				cl);
	}

    protected void initialiseView() {

    	// The lookup works as a presence test: a device with no SRRC2E setting gets null, which
    	// means it has no second comparator input.
    	SettingKey isCmp2Present = getTokenManager().getSettingKeyForAlias("SRRC2E");

	    chkModuleEnable.setTooltip(new Tooltip("Enable Set-Reset Latch"));
	    cmbPrescalerSelect.setTooltip(new Tooltip("SR Latch Clock Divider"));
	    chkQOutputEnable.setTooltip(new Tooltip("SR Latch \u01ea Output Enable"));
	    chkPulseSetInputEnable.setTooltip(new Tooltip("Pulse Set Input for two TOSC clock cycles"));
	    chkSetClockEnable.setTooltip(new Tooltip("Set Input of SR Latch is pulsed with DIVSRCLK"));
	    chkPeripheralSetEnable.setTooltip(new Tooltip("SRI pin Sets SR Latch"));
	    chkCmp1SetEnable.setTooltip(new Tooltip("CMP1 Comparator output Sets SR Latch"));
	    chkNegQOutputEnable.setTooltip(new Tooltip("SR Latch \u01ec Output Enable"));
	    chkPulseResetInputEnable.setTooltip(new Tooltip("Pulse Reset Input for two TOSC clock cycles"));
	    chkResetClockEnable.setTooltip(new Tooltip("Reset Input of SR Latch is pulsed with DIVSRCLK"));
	    chkPeripheralResetEnable.setTooltip(new Tooltip("SRI pin Resets SR Latch"));
	    chkCmp1ResetEnable.setTooltip(new Tooltip("CMP1 Comparator output Resets SR Latch"));

	    // On a null key, both CMP2 checkboxes are removed from the grid rather than disabled, so
	    // they never show. Only the else branch gives them tooltips, because only then are they
	    // displayed.
	    if (isCmp2Present == null) {  // second comparator is optional
	    	srLatchGridPane.getChildren().remove(chkCmp2SetEnable);
	    	srLatchGridPane.getChildren().remove(chkCmp2ResetEnable);
	    } else {
		    chkCmp2SetEnable.setTooltip(new Tooltip("CMP2 Comparator output Sets SR Latch"));
		    chkCmp2ResetEnable.setTooltip(new Tooltip("CMP2 Comparator output Resets SR Latch"));
	    }

    }

}
