package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

/*
 * On-set handlers that mirror the ADC3 context 3 and context 4 register settings
 * into the easy-view keys.
 */
public class ADC3Controller extends DefaultModuleController  implements IPublisher {
	
	private KeyHelper kh;
	/**
	 * Empty means no handler is running; otherwise it holds the name of the handler that is. The
	 * handlers use it as a shared guard so that none runs inside another.
	 */
	private String currOperation = "";
	
	/* CTX3 ONSET(S) */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON0" , settingAlias="ADCONT")
	public void handleOnSetCTX3_ADCON0_ADCONT(ITokenKey key){
		// Any handler reached while another is still running returns here without touching any
		// key. So easy-view writes made inside a handler cannot start a second, nested round of
		// handlers.
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON0_ADCONT";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON0", "ADCONT");
		setValue = convertEnableDisableToTrueFalse(setValue);
		// The defaults for a disabled continuous mode are set before the easy-view flag is
		// written, so the flag is published after the settings it depends on.
		if (setValue.equals("false")) {
			setDefaultForContinuousOperationDisableForContext3();
		}
		this.kh.cKeyValueToTs("enableContinuousOperationCtx3", setValue);
		this.currOperation = "";
	}
	
	/**
	 * Publishes the option's description rather than its alias. If the setting, the option or its
	 * description is missing, the raw register value is written instead.
	 */
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADDSEN")
	public void handleOnSetCTX3_ADCON1_ADDSEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADDSEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADDSEN");
		// The key must be a SettingKey, or this cast throws ClassCastException.
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			// The register value is used as the option alias. An alias with no matching option
			// leaves setValue as read.
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("enableDoubleSampleCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADGPOL")
	public void handleOnSetCTX3_ADCON1_ADGPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADGPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADGPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("guardRingPolaritySelectionCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADIPEN")
	public void handleOnSetCTX3_ADCON1_ADIPEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADIPEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADIPEN");
		// Unlike the option-based handlers, this one publishes a true/false form of the register
		// value rather than an option description.
		setValue = convertEnableDisableToTrueFalse(setValue);
		this.kh.cKeyValueToTs("enableInvertedPrechargeCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON1" , settingAlias="ADPPOL")
	public void handleOnSetCTX3_ADCON1_ADPPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON1_ADPPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON1", "ADPPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("prechargePolarityCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADMD")
	public void handleOnSetCTX3_ADCON2_ADMD(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADMD";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADMD");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("operatingModeCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADACLR")
	public void handleOnSetCTX3_ADCON2_ADACLR(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADACLR";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADACLR");
		setValue = convertEnableDisableToTrueFalse(setValue);
		this.kh.cKeyValueToTs("enableAccumulatorClearCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADCRS")
	public void handleOnSetCTX3_ADCON2_ADCRS(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADCRS";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADCRS");
		// Only a string of decimal digits passes. For example "12" passes, while "", "-1" or
		// "0x0C" fail and leave both easy-view keys unchanged.
		if ((setValue.isEmpty()) || (!setValue.matches("^[0-9]+$"))) { //common check condition
		} else {
			// The same number feeds two easy-view keys, so these two keys always change together.
			this.kh.cKeyValueToTs("accumulatorCtx3", setValue);
			this.kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx3", setValue);
		}
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON2" , settingAlias="ADPSIS")
	public void handleOnSetCTX3_ADCON2_ADPSIS(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON2_ADPSIS";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON2", "ADPSIS");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("previousSampleInputSelectCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON3" , settingAlias="ADTMD")
	public void handleOnSetCTX3_ADCON3_ADTMD(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON3_ADTMD";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON3", "ADTMD");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("thresholdInterruptModeCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON3" , settingAlias="ADSOI")
	public void handleOnSetCTX3_ADCON3_ADSOI(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON3_ADSOI";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON3", "ADSOI");
		// Exact, case-sensitive match. Any other value, including an empty one, publishes "false".
		if (setValue.equals("ADGO is cleared")) {
			this.kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "true");
		} else {
			this.kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "false");
		}
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADCON3" , settingAlias="ADCALC")
	public void handleOnSetCTX3_ADCON3_ADCALC(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADCON3_ADCALC";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADCON3", "ADCALC");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("errorCalculationModeCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADSTAT" , settingAlias="ADMATH")
	public void handleOnSetCTX3_ADSTAT_ADMATH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADSTAT_ADMATH";
		
		// The value read here is not passed to any easy-view key.
		this.kh.sKeyValueFromTs("CTX3_ADSTAT", "ADMATH");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADREF" , settingAlias="ADNREF")
	public void handleOnSetCTX3_ADREF_ADNREF(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADREF_ADNREF";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADREF", "ADNREF");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("negativeReferenceCtx3", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX3_ADREF" , settingAlias="ADPREF")
	public void handleOnSetCTX3_ADREF_ADPREF(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX3_ADREF_ADPREF";
		
		String setValue = this.kh.sKeyValueFromTs("CTX3_ADREF", "ADPREF");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("positiveReferenceCtx3", setValue);
		this.currOperation = "";
	}
	
	/* CTX4 ONSET(S) */
	@MCCOnSetFunction(registerAlias="CTX4_ADLTHL" , settingAlias="ADLTHL")
	public void handleOnSetCTX4_ADLTHL_ADLTHL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADLTHL_ADLTHL";
		// The low and high byte handlers share this update, so a change to either byte refreshes
		// the combined lower threshold.
		updateLowerThresholdToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADLTHH" , settingAlias="ADLTHH")
	public void handleOnSetCTX4_ADLTHH_ADLTHH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADLTHH_ADLTHH";
		// Same update as the low byte handler. Which byte changed does not matter here.
		updateLowerThresholdToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADUTHL" , settingAlias="ADUTHL")
	public void handleOnSetCTX4_ADUTHL_ADUTHL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADUTHL_ADUTHL";
		// The low and high byte handlers share this update, so a change to either byte refreshes
		// the combined upper threshold.
		updateUpperThresholdToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADUTHH" , settingAlias="ADUTHH")
	public void handleOnSetCTX4_ADUTHH_ADUTHH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADUTHH_ADUTHH";
		updateUpperThresholdToEasyViewForContext4();
		this.currOperation = "";
	}	
	
	@MCCOnSetFunction(registerAlias="CTX4_ADSTPTL" , settingAlias="ADSTPTL")
	public void handleOnSetCTX4_ADSTPTL_ADSTPTL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADSTPTL_ADSTPTL";
		// The low and high byte handlers share this update, so a change to either byte refreshes
		// the combined setpoint.
		updateThresholdSetpointToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADSTPTH" , settingAlias="ADSTPTH")
	public void handleOnSetCTX4_ADSTPTH_ADSTPTH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADSTPTH_ADSTPTH";
		updateThresholdSetpointToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCNT" , settingAlias="ADCNT")
	public void handleOnSetCTX4_ADCNT_ADCNT(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCNT_ADCNT";
		
		// The value read here is not passed to any easy-view key.
		this.kh.sKeyValueFromTs("CTX4_ADCNT", "ADCNT");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADRPT" , settingAlias="ADRPT")
	public void handleOnSetCTX4_ADRPT_ADRPT(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADRPT_ADRPT";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADRPT", "ADRPT");
		// Null, empty or non-digit values are skipped, and repeatThresholdCtx4 keeps its previous
		// value. A value such as "8" is written as is.
		if ((setValue == null) || (setValue.isEmpty()) || (!setValue.matches("^[0-9]+$"))) { //common check condition
		} else {
			this.kh.cKeyValueToTs("repeatThresholdCtx4", setValue);
		}
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADRESL" , settingAlias="ADRESL")
	public void handleOnSetCTX4_ADRESL_ADRESL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADRESL_ADRESL";
		
		this.kh.sKeyValueFromTs("CTX4_ADRESL", "ADRESL");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADRESH" , settingAlias="ADRESH")
	public void handleOnSetCTX4_ADRESH_ADRESH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADRESH_ADRESH";
		
		this.kh.sKeyValueFromTs("CTX4_ADRESH", "ADRESH");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADPCH" , settingAlias="ADCHS")
	public void handleOnSetCTX4_ADPCH_ADCHS(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADPCH_ADCHS";
		
		this.kh.sKeyValueFromTs("CTX4_ADPCH", "ADCHS");
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADACQL" , settingAlias="ADACQL")
	public void handleOnSetCTX4_ADACQL_ADACQL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADACQL_ADACQL";
		// The low and high byte handlers share this update, so a change to either byte refreshes
		// the combined acquisition count.
		updateAcquisitionCountToEasyViewForContext4();		
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADACQH" , settingAlias="ADACQH")
	public void handleOnSetCTX4_ADACQH_ADACQH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADACQH_ADACQH";
		updateAcquisitionCountToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCAP" , settingAlias="ADCAP")
	public void handleOnSetCTX4_ADCAP_ADCAP(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCAP_ADCAP";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCAP", "ADCAP");
		// Same lookup as the context 3 handlers. The key must be a SettingKey, and a missing
		// option or description leaves the raw value in place.
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("additionalSampleCapacitorCtx4", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADPREL" , settingAlias="ADPREL")
	public void handleOnSetCTX4_ADPREL_ADPREL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADPREL_ADPREL";
		// The low and high byte handlers share this update, so a change to either byte refreshes
		// the combined precharge count.
		updatePrechargeCountToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADPREH" , settingAlias="ADPREH")
	public void handleOnSetCTX4_ADPREH_ADPREH(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADPREH_ADPREH";
		updatePrechargeCountToEasyViewForContext4();
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCON0" , settingAlias="ADCONT")
	public void handleOnSetCTX4_ADCON0_ADCONT(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON0_ADCONT";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON0", "ADCONT");
		setValue = convertEnableDisableToTrueFalse(setValue);
		// Same ordering as context 3. The context 4 defaults are applied before
		// enableContinuousOperationCtx4 is written.
		if (setValue.equals("false")) {
			setDefaultForContinuousOperationDisableForContext4();
		}
		this.kh.cKeyValueToTs("enableContinuousOperationCtx4", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADDSEN")
	public void handleOnSetCTX4_ADCON1_ADDSEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADDSEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADDSEN");
		// The key must be a SettingKey. The description replaces the alias only when both the
		// option and its description exist.
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("enableDoubleSampleCtx4", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADGPOL")
	public void handleOnSetCTX4_ADCON1_ADGPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADGPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADGPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("guardRingPolaritySelectionCtx4", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADIPEN")
	public void handleOnSetCTX4_ADCON1_ADIPEN(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADIPEN";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADIPEN");
		// Publishes a true/false form of the register value, matching the context 3 handler for
		// the same bit.
		setValue = convertEnableDisableToTrueFalse(setValue);
		this.kh.cKeyValueToTs("enableInvertedPrechargeCtx4", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCON1" , settingAlias="ADPPOL")
	public void handleOnSetCTX4_ADCON1_ADPPOL(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON1_ADPPOL";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON1", "ADPPOL");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("prechargePolarityCtx4", setValue);
		this.currOperation = "";
	}
	
	@MCCOnSetFunction(registerAlias="CTX4_ADCON2" , settingAlias="ADMD")
	public void handleOnSetCTX4_ADCON2_ADMD(ITokenKey key){
		if (!this.currOperation.isEmpty()) return;
		
		this.currOperation = "handleOnSetCTX4_ADCON2_ADMD";
		
		String setValue = this.kh.sKeyValueFromTs("CTX4_ADCON2", "ADMD");
		Setting setting = ((SettingKey) key).getSetting();
		if (setting!= null) {
			Option option = setting.getOptionByAlias(setValue);
			if ((option != null) && (option.getDescription() !=null)) {
				setValue = option.getDescription();
			}
		}
		this.kh.cKeyValueToTs("operatingModeCtx4", setValue);
		this.currOperation = "";
	}	

}
