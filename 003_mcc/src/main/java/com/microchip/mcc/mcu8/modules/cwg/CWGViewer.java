/*
 * JavaFX controller behind CWGView.fxml, linking its controls to device setting tokens and
 * trimming the view to the settings the selected device actually has. FXML fills the annotated
 * fields, and the MCCSettingToken and MCCCustomToken annotations tie each control to a
 * register/setting alias or a custom token name. The four onChange handlers route steering-enable
 * changes into handleEnableSteering, which greys out the matching steering combo box.
 * initialiseView relabels the auto-shutdown checkboxes from autoshutdownMap, which the constructor
 * fills first, then removes controls and tabs whose settings cannot be found.
 */
package com.microchip.mcc.mcu8.modules.cwg;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;
import java.util.HashMap;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

/**
 * This class is the java extension of the CWGView.fxml file
 */
public class CWGViewer extends BasePeripheralViewer {

	/**
	 * Maps a setting description to the checkbox caption shown for it, for example
	 * "TMR4_postscaled" to "TMR4 Postscale Output"; several keys share a caption, such as the four
	 * input-pin names. It is filled in the constructor and only read in initialiseView.
	 */
	private HashMap<String, String> autoshutdownMap = new HashMap<>();

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "CWGEN")
	@FXML
	public CheckBox enableCWG;

	@MCCSettingToken(registerAlias = "CWGAS0", settingAlias = "CWGREN")
	@FXML
	public CheckBox enableAutoRestart;
	
	@MCCSettingToken(registerAlias = "CWGI", settingAlias = "enable")
	@FXML
	public CheckBox enableCWGInterupts;

	@MCCSettingToken(registerAlias = "CWGCON0", settingAlias = "CWGMODE")
	@FXML
	public ComboBox<String> outputMode;

	@MCCSettingToken(registerAlias = "CWGISM", settingAlias = "CWGIS")
	@FXML
	public ComboBox<String> inputSource;

	@MCCSettingToken(registerAlias = "CWGCLKCON", settingAlias = "CWGCS")
	@FXML
	public ComboBox<String> clockSource;

	@MCCSettingToken(registerAlias = "CWGAS0", settingAlias = "CWGLSAC")
	@FXML
	public ComboBox<String> shtStateAC;

	@MCCSettingToken(registerAlias = "CWGAS0", settingAlias = "CWGLSBD")
	@FXML
	public ComboBox<String> shtStateBD;

	@MCCSettingToken(registerAlias = "CWGDBF", settingAlias = "CWGDBF")
	@FXML
	public ComboBox<String> fallingCount;

	@MCCSettingToken(registerAlias = "CWGDBR", settingAlias = "CWGDBR")
	@FXML
	public ComboBox<String> risingCount;

	/**
	 * The AS checkboxes carry only a setting alias; initialiseView looks up AS2E to AS7E under
	 * register CWGAS1 to decide whether each stays in autoshutdownGrid.
	 */
	@MCCSettingToken(settingAlias = "AS3E")
	@FXML
	public CheckBox AS3E;

	@MCCSettingToken(settingAlias = "AS4E")
	@FXML
	public CheckBox AS4E;

	@MCCSettingToken(settingAlias = "AS5E")
	@FXML
	public CheckBox AS5E;

	@MCCSettingToken(settingAlias = "AS0E")
	@FXML
	public CheckBox AS0E;

	@MCCSettingToken(settingAlias = "AS1E")
	@FXML
	public CheckBox AS1E;

	@MCCSettingToken(settingAlias = "AS2E")
	@FXML
	public CheckBox AS2E;

	@MCCSettingToken(settingAlias = "AS6E")
	@FXML
	public CheckBox AS6E;

	@MCCSettingToken(settingAlias = "AS7E")
	@FXML
	public CheckBox AS7E;
	
	/**
	 * Each steering combo box is enabled or disabled by handleEnableSteering according to the
	 * value of its CWGSTR setting.
	 */
	@MCCSettingToken(settingAlias = "CWGOVRD")
	@FXML
	public ComboBox<String>  steeringDataCWGD;
	
	@MCCSettingToken(settingAlias = "CWGOVRB")
	@FXML
	public ComboBox<String>  steeringDataCWGB;
	
	@MCCSettingToken(settingAlias = "CWGOVRC")
	@FXML
	public ComboBox<String>  steeringDataCWGC;
	
	@MCCSettingToken(settingAlias = "CWGOVRA")
	@FXML
	public ComboBox<String>  steeringDataCWGA;


	/**
	 * Each output-enable checkbox is removed from its pin's config grid when CWGOCON1 has no
	 * matching CWGOE setting.
	 */
	@MCCSettingToken (registerAlias = "CWGOCON1", settingAlias = "CWGOEA")
	@FXML
	public CheckBox enableOutputCWGA;

	@MCCSettingToken (registerAlias = "CWGOCON1", settingAlias = "CWGOEB")
    @FXML
    public CheckBox enableOutputCWGB;
    
	@MCCSettingToken (registerAlias = "CWGOCON1", settingAlias = "CWGOEC")
    @FXML
    public CheckBox enableOutputCWGC;
    
	@MCCSettingToken (registerAlias = "CWGOCON1", settingAlias = "CWGOED")
    @FXML
    public CheckBox enableOutputCWGD;

	@MCCSettingToken(settingAlias = "CWGSTRB")
	@FXML
	public CheckBox enableSteeringCWGB;

	@MCCSettingToken(settingAlias = "CWGSTRA")
	@FXML
	public CheckBox enableSteeringCWGA;

	@MCCSettingToken(settingAlias = "CWGSTRD")
	@FXML
	public CheckBox enableSteeringCWGD;

	@MCCSettingToken(settingAlias = "CWGSTRC")
	@FXML
	public CheckBox enableSteeringCWGC;
	
	/**
	 * If CWGPOLC or CWGPOLD cannot be found, initialiseView removes the whole C or D pin tab, not
	 * just the combo box.
	 */
	@MCCSettingToken (registerAlias = "CWGCON1", settingAlias = "CWGPOLA")
	@FXML
	public ComboBox<String> cwga;

	@MCCSettingToken (registerAlias = "CWGCON1", settingAlias = "CWGPOLB")
	@FXML
	public ComboBox<String> cwgb;

	@MCCSettingToken (registerAlias = "CWGCON1", settingAlias = "CWGPOLC")
	@FXML
	public ComboBox<String> cwgc;

	@MCCSettingToken (registerAlias = "CWGCON1", settingAlias = "CWGPOLD")
	@FXML
	public ComboBox<String> cwgd;
    
    /**
     * These labels are bound by custom token name rather than to a register setting, so their text
     * comes from whatever supplies those custom tokens.
     */
    @MCCCustomToken ("risingMinimumDB")
    @FXML
    public Label minDeadBand_rising;

    @MCCCustomToken ("risingMaximumDB")
    @FXML
    public Label maxDeadBand_rising;
    
    @MCCCustomToken ("fallingMinimumDB")
    @FXML
    public Label minDeadBand_falling;

    @MCCCustomToken ("fallingMaximumDB")
    @FXML
    public Label maxDeadBand_falling;
    
    @MCCCustomToken ("uncertaintyDB")
    @FXML
    public Label deadBand_clk;

	
	/**
	 * Containers referenced so initialiseView can remove children or tabs from them when a setting
	 * is missing.
	 */
	@FXML
	public GridPane gridPaneSteering;
	
	@FXML
	public GridPane autoshutdownGrid;

	@FXML
	public GridPane cwgaConfigGrid;
	
	@FXML
	public GridPane cwgbConfigGrid;
	
	@FXML
	public GridPane cwgcConfigGrid;

	@FXML
	public GridPane cwgdConfigGrid;
	
	@FXML
	public TabPane  pinConfigTabPane;
	
	@FXML
	public Tab cwgcPinTab;
	
	@FXML
	public Tab cwgdPinTab;
	
	@FXML
	public TitledPane eventsPane;
	
	@FXML
	public TitledPane autoShutdownPane;
	
	@FXML
	public TitledPane pnConfigPane;
	
	/**
	 * Filling the map here means it is ready before initialiseView reads it; a description with no
	 * entry leaves that checkbox with the text the FXML gave it.
	 */
	public CWGViewer() {
		autoshutdownMap.put("CWGIN", "CWG Input Pin");
		autoshutdownMap.put("CWG1IN", "CWG Input Pin");
		autoshutdownMap.put("CWG2IN", "CWG Input Pin");
		autoshutdownMap.put("CWG3IN", "CWG Input Pin");
		autoshutdownMap.put("TMR2_postscaled", "TMR2 Postscale Output");
		autoshutdownMap.put("TMR4_postscaled", "TMR4 Postscale Output");
		autoshutdownMap.put("TMR6_postscaled", "TMR6 Postscale Output");
		autoshutdownMap.put("TMR8_postscaled", "TMR8 Postscale Output");
		autoshutdownMap.put("C1OUT", "Comparator1 Output");
		autoshutdownMap.put("C2OUT", "Comparator2 Output");
		autoshutdownMap.put("C3OUT", "Comparator3 Output");
		autoshutdownMap.put("CLC2", "CLC2 Output");
		autoshutdownMap.put("CLC2_OUT", "CLC2 Output");
		autoshutdownMap.put("CLC4", "CLC4 Output");
		autoshutdownMap.put("CLC5", "CLC5 Output");
		autoshutdownMap.put("CLC6", "CLC6 Output");

	}

	/**
	 * Each of the four handlers runs when its own steering setting changes and passes the changed
	 * key with its own combo box; they differ only in which box they pass.
	 */
	@MCCOnChangeFunction(settingAlias = "CWGSTRA")
	public void handleEnableSteetringCWGA(ITokenKey key) {
		handleEnableSteering(key, steeringDataCWGA);
	}
	
	@MCCOnChangeFunction(settingAlias = "CWGSTRB")
	public void handleEnableSteetringCWGB(ITokenKey key) {
		handleEnableSteering(key, steeringDataCWGB);
	}

	@MCCOnChangeFunction(settingAlias = "CWGSTRC")
	public void handleEnableSteetringCWGC(ITokenKey key) {
		handleEnableSteering(key, steeringDataCWGC);
	}
	
	@MCCOnChangeFunction(settingAlias = "CWGSTRD")
	public void handleEnableSteetringCWGD(ITokenKey key) {
		handleEnableSteering(key, steeringDataCWGD);
	}
	
	/**
	 * Returns without touching the box if the project's token store has no such key. Otherwise it
	 * reads the value as a String and enables the box only when it equals ENABLED ignoring case;
	 * any other value disables it.
	 */
	public void handleEnableSteering (ITokenKey pinKey, ComboBox<String> steeringData) {
	       if (!ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(pinKey))
	            return;
		   String enableSteering =  (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(pinKey) ;
	       if (enableSteering.equalsIgnoreCase(ENABLED))
	    	   	steeringData.setDisable(false);
	        else
	        	steeringData.setDisable(true);
	}
	 
	  /**
	   * Resolved relative to this class's package once, when the class loads; Class.getResource
	   * yields null if the file is not there.
	   */
	  private static final URL fxmlResourceURL = CWGViewer.class.getResource("CWGView.fxml");

	  /**
	   * Each call builds a fresh FXMLLoader on the same FXML and hands it, with the given class
	   * loader, to the base viewer factory.
	   */
	  public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
	    return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	  }
	  
	  
	  /**
	   * Runs in three steps: show the interrupt checkbox, relabel the auto-shutdown checkboxes,
	   * then remove controls and tabs whose settings are absent.
	   */
	  @Override
	  protected void initialiseView() {
		  
		  // The checkbox is made visible only when a custom key exists for the ISR function name
		  // built from "CWGI"; otherwise its visibility stays as the FXML set it.
		  if (getTokenManager().getCustomKeyForName(getTokenManager().getISRFunctionKeyName("CWGI"))!=null)
				  enableCWGInterupts.setVisible(true);
			  
		  // The setting's description is compared against every map key ignoring case, rather than
		  // with a direct get, so "c2out" still finds "C2OUT" and yields "Comparator2 Output". No
		  // two keys differ only by case, so at most one key matches and the loop order of the
		  // HashMap does not matter.
		  if (getTokenManager().getSettingKeyForAlias("AS0E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS0E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS0E.setText(module);
					}
				}
			}
			
			// Same relabelling for AS1E; if its description matches no key, the FXML caption is
			// kept.
			if (getTokenManager().getSettingKeyForAlias("AS1E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS1E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS1E.setText(module);
					}
				}
			}
			
			if (getTokenManager().getSettingKeyForAlias("AS2E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS2E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS2E.setText(module);
					}
				}
			}
			// The blocks from AS3E onward repeat the AS0E pattern; each runs only when that alias
			// resolves to a setting key.
			if (getTokenManager().getSettingKeyForAlias("AS3E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS3E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS3E.setText(module);
					}
				}
			}
			if (getTokenManager().getSettingKeyForAlias("AS4E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS4E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS4E.setText(module);
					}
				}
			}
			if (getTokenManager().getSettingKeyForAlias("AS5E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS5E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS5E.setText(module);
					}
				}
			}
			if (getTokenManager().getSettingKeyForAlias("AS6E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS6E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS6E.setText(module);
					}
				}
			}
			// Last relabel block; it finishes before any removal below, so a checkbox may be
			// relabelled and then still dropped from the grid.
			if (getTokenManager().getSettingKeyForAlias("AS7E") != null) {
				SettingKey ASCntlRegKey = getTokenManager().getSettingKeyForAlias("AS7E");
				String ASCntlReg = ASCntlRegKey.getSetting().getDescription();
				for (String optionName : autoshutdownMap.keySet()) {
					if (optionName.equalsIgnoreCase(ASCntlReg)) {
						String module = autoshutdownMap.get(optionName);
						AS7E.setText(module);
					}
				}
			}
							
				
		// Removal uses the register-qualified lookup under CWGAS1, so a setting found by alias
		// alone above can still be removed here. AS0E and AS1E are never checked, so they always
		// stay in the grid.
		if (getTokenManager().getSettingKeyForAlias("CWGAS1", "AS2E") == null) {
			autoshutdownGrid.getChildren().remove(AS2E);
		}
		
		if (getTokenManager().getSettingKeyForAlias("CWGAS1", "AS3E") == null) {
			autoshutdownGrid.getChildren().remove(AS3E);
		}
		if (getTokenManager().getSettingKeyForAlias("CWGAS1", "AS4E") == null) {
			autoshutdownGrid.getChildren().remove(AS4E);
		}
		
		if (getTokenManager().getSettingKeyForAlias("CWGAS1", "AS5E") == null) {
			autoshutdownGrid.getChildren().remove(AS5E);
		}
		if (getTokenManager().getSettingKeyForAlias("CWGAS1", "AS6E") == null) {
			autoshutdownGrid.getChildren().remove(AS6E);
		}
		if (getTokenManager().getSettingKeyForAlias("CWGAS1", "AS7E") == null) {
			autoshutdownGrid.getChildren().remove(AS7E);
		}
		
		// Each output-enable checkbox is checked on its own, so a device may keep the CWGOEA
		// checkbox while losing the CWGOED one.
		if (getTokenManager().getSettingKeyForAlias("CWGOCON1", "CWGOEA") == null) {
			cwgaConfigGrid.getChildren().remove(enableOutputCWGA);
		}
		
        if (getTokenManager().getSettingKeyForAlias("CWGOCON1", "CWGOEB") == null) {
            cwgbConfigGrid.getChildren().remove(enableOutputCWGB);
        }
        
        if (getTokenManager().getSettingKeyForAlias("CWGOCON1", "CWGOEC") == null) {
            cwgcConfigGrid.getChildren().remove(enableOutputCWGC);
        }
        
        if (getTokenManager().getSettingKeyForAlias("CWGOCON1", "CWGOED") == null) {
            cwgdConfigGrid.getChildren().remove(enableOutputCWGD);
        }
        
        // Only the C and D tabs can be removed; the A and B pin tabs always stay in
        // pinConfigTabPane.
        if (getTokenManager().getSettingKeyForAlias("CWGCON1", "CWGPOLC") == null) {
            pinConfigTabPane.getTabs().remove(cwgcPinTab);
        }
        if (getTokenManager().getSettingKeyForAlias("CWGCON1", "CWGPOLD") == null) {
            pinConfigTabPane.getTabs().remove(cwgdPinTab);
        }

	  }
}
