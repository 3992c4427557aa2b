/*
 * Maps pins for a CLC module whose output may be routed through an APFCON register, and keeps the
 * three CLCIN input pin keys in step with the four data-select settings LCD1S to LCD4S. On load
 * and reload it registers the output and input pin mappers before the superclass runs. A change to
 * any LCDxS setting rewrites all three CLCIN pin keys from the current selections. A direct change
 * to a CLCIN pin key goes through calculateDerivedValues and is rejected with a pop-up if it
 * disagrees with those selections.
 */
package com.microchip.mcc.mcu8.modules.clc;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MCCHelpMap(helpFilePath = "clc.hs", helpTopicMapId = "mcu8_clc_controls")
public class CLCControllerAPFCON extends CLCController {

	
	/**
	 * The output goes through the APFCON path when the device lists a matching APFCON setting.
	 * Otherwise it goes through an EnablePinMapper driven by the LCOE setting, with pin name "CLC"
	 * plus the instance, e.g. "CLC2" for instance 2. The three input mappers are added in both
	 * cases.
	 */
	public void addMappers() {

		if (isCLCxPinAPFCON()) {
			pinManager.setApfconOutput(this, moduleName);
			pinManager.setApfconEnabled(this, moduleName, clcOutputEnableKey);
		} else {
			pinManager.addOutputPinMapper(new EnablePinMapper(this.tokenKeys.getSettingKeyForAlias("LCOE"), 
					"CLC" + this.instance));
		}

		pinManager.addDigitalInputPinMapper(new CLCInputPinSel0Mapper());
		pinManager.addDigitalInputPinMapper(new CLCInputPinSel1Mapper());
		pinManager.addDigitalInputPinMapper(new CLCInputPinSel2Mapper());

	}

	// check if clcxpin available in APFCON
	private boolean isCLCxPinAPFCON() {
		DeviceDescription deviceDesc = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		List<Register> registers = deviceDesc.getManager("Pin Manager").getRegisters();

		// Only Pin Manager registers named APFCON, APFCON0 or APFCON1 (ignoring case) are scanned.
		// The method returns true at the first setting whose name contains moduleName, and that
		// contains test is case-sensitive.
		for (Register reg : registers) {

			if (reg.getName().equalsIgnoreCase("APFCON") || reg.getName().equalsIgnoreCase("APFCON0") || reg.getName().equalsIgnoreCase("APFCON1")) {
				List<Setting> settings = reg.getSettings();
				for (Setting set : settings) {
					if (set.getName().contains(this.moduleName)) {
						return true;
					}
				}
			}
		}

		return false;

	}
	
	@Override 
	protected void load() {
		// Mappers are registered before the superclass load runs, and reload follows the same
		// order.
		addMappers();
		super.load();
	}
	
	@Override 
	protected void reload() {
		addMappers();
		super.reload();
	}
	
	/**
	 * Maps the LCOE setting's "enabled" value to "CLC" plus the instance and sets no "disabled"
	 * entry.
	 */
	class CLCOutputMapper extends BasePinMapper{
		
		public CLCOutputMapper() {
			super();
			this.key = tokenKeys.getSettingKeyForAlias("LCOE");
			map.put("enabled", "CLC" + instance);
		}
	}

	/**
	 * Maps the CLCIN0 custom key's "enabled" value to the pin name "CLC<instance>IN0", e.g.
	 * "CLC1IN0", and "disabled" to no pin. The IN1 and IN2 mappers below differ only in key and
	 * suffix.
	 */
	class CLCInputPinSel0Mapper extends BasePinMapper {

		public CLCInputPinSel0Mapper() {
			super();
			this.key = tokenKeys.getCustomKeyForName(CLCIN0_PIN);
			map.put("enabled", "CLC" + instance + "IN0");
			map.put("disabled", null);
		}
	}

	class CLCInputPinSel1Mapper extends BasePinMapper {

		public CLCInputPinSel1Mapper() {
			super();
			this.key = tokenKeys.getCustomKeyForName(CLCIN1_PIN);
			map.put("enabled", "CLC" + instance + "IN1");
			map.put("disabled", null);
		}
	}

	class CLCInputPinSel2Mapper extends BasePinMapper {
		public CLCInputPinSel2Mapper() {
			super();
			this.key = tokenKeys.getCustomKeyForName(CLCIN2_PIN);
			map.put("enabled", "CLC" + instance + "IN2");
			map.put("disabled", null);
		}
	}
	

	/**
	 * All four data-select handlers ignore the changed key and recompute every CLCIN pin key,
	 * because one selection change can enable one input and free another.
	 */
	@MCCOnSetFunction(settingAlias = "LCD1S")
	public boolean onLCD1S(ITokenKey key) {
		return setPinCustomKey();
	}

	@MCCOnSetFunction(settingAlias = "LCD2S")
	public boolean onLCD2S(ITokenKey key) {
		return setPinCustomKey();
	}

	@MCCOnSetFunction(settingAlias = "LCD3S")
	public boolean onLCD3S(ITokenKey key) {
		return setPinCustomKey();
	}

	@MCCOnSetFunction(settingAlias = "LCD4S")
	public boolean onLCD4S(ITokenKey key) {
		return setPinCustomKey();
	}

	/**
	 * Writes all three pin keys in a single setValues call and returns its result. For example,
	 * LCD1S = "CLCIN1" with the other three on non-CLCIN inputs gives CLCIN0 disabled, CLCIN1
	 * enabled and CLCIN2 disabled.
	 */
	private boolean setPinCustomKey() {
		Map<ITokenKey, String> setValueMap = new HashMap<>();

		if (isCLCINxOptionSelected("CLCIN0")) {
			setValueMap.put(tokenKeys.getCustomKeyForName(CLCIN0_PIN), "enabled");
		} else {
			setValueMap.put(tokenKeys.getCustomKeyForName(CLCIN0_PIN), "disabled");
		}
		if (isCLCINxOptionSelected("CLCIN1")) {
			setValueMap.put(tokenKeys.getCustomKeyForName(CLCIN1_PIN), "enabled");
		} else {
			setValueMap.put(tokenKeys.getCustomKeyForName(CLCIN1_PIN), "disabled");
		}
		if (isCLCINxOptionSelected("CLCIN2")) {
			setValueMap.put(tokenKeys.getCustomKeyForName(CLCIN2_PIN), "enabled");
		} else {
			setValueMap.put(tokenKeys.getCustomKeyForName(CLCIN2_PIN), "disabled");
		}

		boolean set = tokenStore.setValues(setValueMap);

		return set;
	}
	// checks if an clcinx option is selected in any of lcd selections
	private boolean isCLCINxOptionSelected(String optionName) {
		// Each LCDxS value is cast to String and compared case-insensitively for an exact match,
		// so all four must be non-null.
		String clcInputSelect1Val = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD1S"));
		String clcInputSelect2Val = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD2S"));
		String clcInputSelect3Val = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD3S"));
		String clcInputSelect4Val = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD4S"));

		if (clcInputSelect1Val.equalsIgnoreCase(optionName) || clcInputSelect2Val.equalsIgnoreCase(optionName)
				|| clcInputSelect3Val.equalsIgnoreCase(optionName) || clcInputSelect4Val.equalsIgnoreCase(optionName)) {
			return true;
		}
		return false;
	}

	private boolean handlePinOnSet(ITokenKey key) {
		// The key is tested against all three custom keys, and the method returns true whether or
		// not the value was rejected.
		if (key.matchesKey(tokenKeys.getCustomKeyForName(CLCIN0_PIN))) {
			checkPinSelection("CLCIN0", key);
		}
		if (key.matchesKey(tokenKeys.getCustomKeyForName(CLCIN1_PIN))) {
			checkPinSelection("CLCIN1", key);
		}
		if (key.matchesKey(tokenKeys.getCustomKeyForName(CLCIN2_PIN))) {
			checkPinSelection("CLCIN2", key);
		}
		return true;
	}

	private void checkPinSelection(String pin, ITokenKey key) {

		IPopUpService popUpService = ServiceFactory.getPopUpService();
		
		String lcd1sSetting = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD1S"));
		String lcd2sSetting = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD2S"));
		String lcd3sSetting= (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD3S"));
		String lcd4sSetting = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("LCD4S"));
		
		String currentValue = (String) tokenStore.getValue(key);
		
		// Any value other than "enabled" (ignoring case) counts as a deselection. Matching here
		// uses case-sensitive contains, unlike the exact comparison in isCLCINxOptionSelected.
		if (currentValue.equalsIgnoreCase("enabled")) {
			
			if (!lcd1sSetting.contains(pin) && !lcd4sSetting.contains(pin) && !lcd2sSetting.contains(pin)
						&& !lcd3sSetting.contains(pin)) {
			
				// The alert blocks in showAndWait until dismissed, and only after that does
				// rejectValue run.
				popUpService.createAlert(IPopUpService.AlertType.INFORMATION,
						"Cannot select " + pin + " as no " + this.moduleName + " input muxes are configured to it.",
						new IPopUpService.buttonType[] {});
				popUpService.setTitle("MCC");
				popUpService.showAndWait();
				tokenStore.rejectValue();
			}
		}
		else {
			// Deselecting is refused while any LCDxS still names the pin, e.g. turning CLCIN0 off
			// while LCD3S = "CLCIN0".
			if (lcd1sSetting.contains(pin) || lcd4sSetting.contains(pin) || lcd2sSetting.contains(pin)
					|| lcd3sSetting.contains(pin)) {
			
				popUpService.createAlert(IPopUpService.AlertType.INFORMATION,
						"Cannot deselect " + pin + " as some of the " + this.moduleName + " input muxes are configured to it.",
						new IPopUpService.buttonType[] {});
				popUpService.setTitle("MCC");
				popUpService.showAndWait();
				tokenStore.rejectValue();
			}
		}
	}
	
	@Override
	public boolean calculateDerivedValues(ITokenKey key) {

		// Only keys named clcin0Enable, clcin1Enable or clcin2Enable (ignoring case) go to the pin
		// check. Every other key returns true with no derived work.
		if (key.getName().equalsIgnoreCase("clcin0Enable") || (key.getName().equalsIgnoreCase("clcin1Enable"))
				|| (key.getName().equalsIgnoreCase("clcin2Enable"))) {
			return handlePinOnSet(key);
		}
		return true;
	}

}
