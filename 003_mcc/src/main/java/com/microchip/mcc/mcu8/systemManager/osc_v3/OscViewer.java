/*
 * Drives the internal-oscillator view loaded from OscView.fxml, enabling and disabling clock
 * controls according to the current SCS, FOSC, FOSC2 and PPST0 values. initialiseView first
 * removes grid controls for settings the device lacks, such as FOSC2, SCS or a software PLL bit.
 * After that, changeDisplay receives each changed key. It routes PPST0 to
 * handlePLLPostscalerOnChange, and routes FOSC, FOSC2 or CustomSCS to handleScsOnChange, which in
 * primary-oscillator mode also calls the postscaler handler. Both handlers read setting values
 * back through the controller's key helper or the token manager rather than caching them in the
 * viewer.
 */
package com.microchip.mcc.mcu8.systemManager.osc_v3;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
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
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class OscViewer extends BasePeripheralViewer {

	@MCCHelpMap(helpTopicMapId="mcu8_system_controls_externalclock")
	@MCCCustomToken("ExternalClock")
    @FXML public TextField tfExternalClock;
    @FXML public Label lbExternalClock;
	@MCCHelpMap(helpTopicMapId="mcu8_system_controls_swpllenabled")
	@MCCCustomToken("CustomSoftwarePll")
    @FXML public CheckBox chkSoftwarePllEnabled;
    /**
     * The name CustomSCS matches a case in changeDisplay, so a change to this combo reruns
     * handleScsOnChange.
     */
    @MCCHelpMap(helpTopicMapId="mcu8_system_controls_sysclockselect")
    @MCCCustomToken("CustomSCS")
    @FXML public ComboBox<String> cmbSystemClockSelect;
    @MCCHelpMap(helpTopicMapId="mcu8_system_controls_oscselect")
    @MCCCustomToken("CustomFOSC")
    @FXML public ComboBox<String> cmbOscillatorSelect;
    @FXML public Label fosc2Label;
    /**
     * PPST0 is the key whose value handlePLLPostscalerOnChange compares with "enabled" to decide
     * whether the postscaler combo and its label are usable.
     */
    @MCCSettingToken(registerAlias="OSCTUNE",settingAlias="PPST0")
    @FXML public CheckBox postscalerEnable;
    @MCCSettingToken(registerAlias="OSCTUNE",settingAlias="PPRE")
    @FXML public ComboBox<String> cmbPllPrescaler;
    @MCCSettingToken(registerAlias="OSCTUNE",settingAlias="PPST1")
    @FXML public ComboBox<String> cmbPllPostscaler;
    @FXML @MCCSettingToken(settingAlias="FOSC2")
    public ComboBox<String> fosc2Select;
    @MCCHelpMap(helpTopicMapId="mcu8_system_controls_currentsysclock")
    @MCCCustomToken("CurrentSystemClockInHz") 
    @FXML public Label lbCurrentClock;
    @MCCCustomToken("CurrentPllString") 
    @FXML public Label lbPllString;
    @MCCCustomToken("CurrentCpuDivString") 
    @FXML public Label lbcurrentCpuDiv;
    @FXML public Label lbSystemClockSelect;
    @FXML public GridPane gpAll;
    @FXML public Label lblPLLprescaler;
    @FXML public Label lblPLLpostscaler;
    @FXML public Label lbOscillatorSelect;

	ITokenStore store;
	boolean bIgnoreEvents = false;
	/**
	 * Cleared in initialiseView when the controller reports no software-PLL bit key.
	 */
	boolean bHasSoftwarePLL = true;
	boolean bHasHardwarePLL = true;
	
    public OscViewer() {
    }
    
    /**
     * Resolved relative to this class's package, so it is null if OscView.fxml is not packaged
     * alongside the class.
     */
    private final static URL fxmlResourceURL=OscViewer.class.getResource("OscView.fxml");
    
    public static IModuleViewer createViewer(IModule module,ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
    
    @Override
    public void initialiseView() {
        // Both the external-clock text field and the current-clock label are checked as frequency
        // values.
        setValidator(tfExternalClock, new FrequencyValidator());
        setValidator(lbCurrentClock, new FrequencyValidator());
        
        store = ServiceFactory.getProjectService().getProject().getTokenStore();

        // The cast requires this viewer to be paired with an OscController, as Osc registers it.
        OscController moduleController =  (OscController)controller;
		// A null software-PLL key means the device has no such bit, so the checkbox is dropped
		// from the grid.
		if(moduleController.getPllSoftwareBitKey()==null){
				bHasSoftwarePLL = false;
				gpAll.getChildren().remove(chkSoftwarePllEnabled);
		}
         // remove secondary OSC permanently if no settings exist for it
    	if(getTokenManager().getSettingKeyForAlias("FOSC2") == null) {
            gpAll.getChildren().remove(fosc2Label);
    		gpAll.getChildren().remove(fosc2Select);
    	}
    	// don't show the SCS if there is no setting for it
    	if(getTokenManager().getSettingKeyForAlias("SCS") == null) {
    		gpAll.getChildren().remove(cmbSystemClockSelect);
    		gpAll.getChildren().remove(lbSystemClockSelect);
        }
    }
    
    public void handleScsOnChange() {

    	// Values come back as strings. The handler changes nothing unless SCS, FOSC and FOSC2 are
    	// all non-empty and the FOSC setting name exists, so an empty FOSC2 leaves every control
    	// as it was.
    	String scsValue = ((OscController)controller).getOscKeyHelper().getStringValueForKey("SET", "SCS");
    	String foscValue = ((OscController)controller).getOscKeyHelper().getStringValueForKey("SET", "FOSC");
    	String fosc2Value = ((OscController)controller).getOscKeyHelper().getStringValueForKey("SET", "FOSC2");
    	OscController moduleController = (OscController)controller;
    	String foscSettingName = moduleController.getFoscSettingName();
    	
    	if( !(scsValue.isEmpty() || foscSettingName == null || foscValue.isEmpty() || fosc2Value.isEmpty()) ) {
    	
		    // Only the four SCS values below change the controls. Any other value falls to default
		    // and leaves them untouched.
		    switch(scsValue) {
		    
			    // For internal or Timer1 sources, the external clock and all PLL controls are
			    // disabled, and the oscillator select stays usable only when FOSC2 is ON.
			    case "Timer1_OSC":
			    case "INTOSC":	    
				        lbExternalClock.setDisable(true);
				        tfExternalClock.setDisable(true);
				        chkSoftwarePllEnabled.setDisable(true);
				        postscalerEnable.setDisable(true);
				        cmbPllPostscaler.setDisable(true);
				        cmbPllPrescaler.setDisable(true);
				        lblPLLprescaler.setDisable(true);
				        lblPLLpostscaler.setDisable(true);
				        if(fosc2Value.equalsIgnoreCase("ON")) {
				        	cmbOscillatorSelect.setDisable(false);
			    			lbOscillatorSelect.setDisable(false);		        	
				        } else { 
				        	cmbOscillatorSelect.setDisable(true);
				        	lbOscillatorSelect.setDisable(true);
				        }
			        break;

			    // For primary sources with FOSC2 ON, the external clock, prescaler, postscaler
			    // enable and oscillator select are enabled, and the software PLL checkbox is
			    // enabled only when the FOSC value contains PLL. With FOSC2 anything else, all of
			    // these are disabled.
			    case "Primary_or_INTOSC":
			    case "Primary_OSC":
			    	if(fosc2Value.equalsIgnoreCase("ON")) {
				    	if (foscValue.contains("PLL")) {
				            chkSoftwarePllEnabled.setDisable(false);
				        } else {
				        	chkSoftwarePllEnabled.setDisable(true);
				        }
				        // The postscaler combo is set by handlePLLPostscalerOnChange from PPST0.
				        ITokenKey ppst0Key = getTokenManager().getSettingKeyForAlias("PPST0");
				        // If PPST0 has no stored value, the postscaler combo keeps whatever
				        // enabled state it already had.
				        if (ppst0Key != null && tokenStore.hasValue(ppst0Key)) {
				        	handlePLLPostscalerOnChange(ppst0Key);
				        }
				        postscalerEnable.setDisable(false);
				        cmbPllPrescaler.setDisable(false);
				        lblPLLprescaler.setDisable(false);
				        lbExternalClock.setDisable(false);
					    tfExternalClock.setDisable(false);
				    	cmbOscillatorSelect.setDisable(false);
				    	lbOscillatorSelect.setDisable(false);
				    } else {
				        lbExternalClock.setDisable(true);
				        tfExternalClock.setDisable(true);
				        chkSoftwarePllEnabled.setDisable(true);
				        postscalerEnable.setDisable(true);
				        cmbPllPostscaler.setDisable(true);
				        cmbPllPrescaler.setDisable(true);
				        lblPLLprescaler.setDisable(true);
				        lblPLLpostscaler.setDisable(true);
				        cmbOscillatorSelect.setDisable(true);
				    	lbOscillatorSelect.setDisable(true);			        	
			        }
			        break;
			        
			    default:
			        break;
		    }
    	}
    }
    
    /**
     * Enables the postscaler combo and label only when SCS names a Primary source, FOSC2 is ON and
     * the given key's value is "enabled", ignoring case. In any other SCS or FOSC2 state it
     * changes nothing, so the choices made by handleScsOnChange stand.
     */
    private void handlePLLPostscalerOnChange(ITokenKey key) {
    	
    	// Without an SCS value there is no mode to test, so the method returns before reading
    	// FOSC2 or the key.
    	if (!tokenStore.hasValue(this.getTokenManager().getSettingKeyForAlias("SCS"))) {
    		return;
    	}
    	String scsValue  = this.getValue(this.getTokenManager().getSettingKeyForAlias("SCS"));
    	String fosc2Value = this.getValue(this.getTokenManager().getSettingKeyForAlias("FOSC2"));

    	if(scsValue.contains("Primary") && fosc2Value.equalsIgnoreCase("ON") ) {
    		// Example: with SCS Primary_OSC and FOSC2 ON, a PPST0 value of Enabled enables the
    		// combo, while Disabled disables it.
    		if(((String)tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
    			lblPLLpostscaler.setDisable(false);
    			cmbPllPostscaler.setDisable(false);
    		} else {
    			lblPLLpostscaler.setDisable(true);
    			cmbPllPostscaler.setDisable(true);
    		}
    	}
    }
    
    /**
     * Called with each changed key. OptionKey instances are skipped, and only the four names below
     * refresh the display.
     */
    protected void changeDisplay(ITokenKey key) {
    	
	    	String keyName = key.getName();
	    	
	    	if( !(key instanceof OptionKey) ) { 
	    	    switch(keyName){
	    	        case "PPST0":
	    	        	handlePLLPostscalerOnChange(key);
	    	            break;
	    	            
	    	        case "FOSC":
	    	        case "FOSC2":
	    	        case "CustomSCS":
	    	            handleScsOnChange();
	    	            break;
	    	            
	    	        default: break;
	    	    }
	    	}
    }    
}
