package com.microchip.mcc.mcu8.modules.adc3;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

// Handlers that react to register and setting changes for the ADC3 context 2 and context 3
// settings and push the values into the EasyView and token store.
public class ADC3Controller extends DefaultModuleController implements IPublisher {

	private KeyHelper kh;
	
	/**
	 * Name of the handler now running; empty means none is. Only emptiness is ever checked, never
	 * the name, so while any handler is between setting and clearing this field, every handler of
	 * this controller returns at once without reading or writing anything.
	 */
	private String currOperation = "";

	@MCCOnSetFunction (registerAlias = "CTX2_ADRPT", settingAlias = "ADRPT")
	public void handleOnSetCTX2_ADRPT_ADRPT(ITokenKey key) {
		// Skip all work if another handler of this controller is already in progress. The field is
		// cleared as the last step so that the next change is handled again.
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADRPT_ADRPT";
			String setValue = kh.sKeyValueFromTs("CTX2_ADRPT", "ADRPT");
			// Only a non-empty run of decimal digits is copied to repeatThresholdCtx2, e.g. "12"
			// or "0". A null, "", "-1" or "0x0C" leaves the stored value as it was.
			if(setValue != null && setValue.isEmpty()==false) {
				if(setValue.matches("^[0-9]+$")) kh.cKeyValueToTs("repeatThresholdCtx2", setValue);
			}
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX2_ADRESL", settingAlias = "ADRESL")
	public void handleOnSetCTX2_ADRESL_ADRESL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADRESL_ADRESL";
			kh.sKeyValueFromTs("CTX2_ADRESL", "ADRESL");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADRESH", settingAlias = "ADRESH")
	public void handleOnSetCTX2_ADRESH_ADRESH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADRESH_ADRESH";
			kh.sKeyValueFromTs("CTX2_ADRESH", "ADRESH");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADPCH", settingAlias = "ADCHS")
	public void handleOnSetCTX2_ADPCH_ADCHS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADPCH_ADCHS";
			kh.sKeyValueFromTs("CTX2_ADPCH", "ADCHS");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADACQL", settingAlias = "ADACQL")
	public void handleOnSetCTX2_ADACQL_ADACQL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADACQL_ADACQL";
			// The low and high byte handlers both call this same update, so a change to either
			// byte refreshes the context 2 acquisition value.
			updateAcquisitionCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADACQH", settingAlias = "ADACQH")
	public void handleOnSetCTX2_ADACQH_ADACQH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADACQH_ADACQH";
			updateAcquisitionCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCAP", settingAlias = "ADCAP")
	public void handleOnSetCTX2_ADCAP_ADCAP(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCAP_ADCAP";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCAP", "ADCAP");
			// key must be a SettingKey, otherwise this cast throws ClassCastException. If the
			// setting has an option whose alias equals the stored value and that option has a
			// description, the description is written. Otherwise the raw alias is written
			// unchanged.
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("additionalSampleCapacitorCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADPREL", settingAlias = "ADPREL")
	public void handleOnSetCTX2_ADPREL_ADPREL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADPREL_ADPREL";
			// The low and high precharge byte handlers share this update, as the ADACQL and ADACQH
			// handlers do.
			updatePrechargeCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADPREH", settingAlias = "ADPREH")
	public void handleOnSetCTX2_ADPREH_ADPREH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADPREH_ADPREH";
			updatePrechargeCountToEasyViewForContext2();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON0", settingAlias = "ADCONT")
	public void handleOnSetCTX2_ADCON0_ADCONT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON0_ADCONT";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON0", "ADCONT");
			setValue = this.convertEnableDisableToTrueFalse(setValue);
			// The check is a case-sensitive match on "false", so only that exact converted value
			// applies the continuous-operation defaults. The defaults are applied before
			// enableContinuousOperationCtx2 is written.
			if(setValue.equals("false")) this.setDefaultForContinuousOperationDisableForContext2();
			kh.cKeyValueToTs("enableContinuousOperationCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADDSEN")
	public void handleOnSetCTX2_ADCON1_ADDSEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADDSEN";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADDSEN");
			// Same SettingKey requirement and alias-to-description fallback as the ADCAP handler.
			// This holds for every handler here that calls getOptionByAlias.
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("enableDoubleSampleCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADGPOL")
	public void handleOnSetCTX2_ADCON1_ADGPOL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADGPOL";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADGPOL");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("guardRingPolaritySelectionCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADIPEN")
	public void handleOnSetCTX2_ADCON1_ADIPEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADIPEN";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADIPEN");
			setValue = this.convertEnableDisableToTrueFalse(setValue);
			kh.cKeyValueToTs("enableInvertedPrechargeCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON1", settingAlias = "ADPPOL")
	public void handleOnSetCTX2_ADCON1_ADPPOL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON1_ADPPOL";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON1", "ADPPOL");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("prechargePolarityCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADMD")
	public void handleOnSetCTX2_ADCON2_ADMD(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADMD";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADMD");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("operatingModeCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADACLR")
	public void handleOnSetCTX2_ADCON2_ADACLR(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADACLR";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADACLR");
			setValue = this.convertEnableDisableToTrueFalse(setValue);
			kh.cKeyValueToTs("enableAccumulatorClearCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADCRS")
	public void handleOnSetCTX2_ADCON2_ADCRS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADCRS";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADCRS");
			// Only a digits-only value is forwarded, and the same string goes to both
			// accumulatorCtx2 and cutOffFrequencyOfLpfCtx2, e.g. "3" sets both to "3". Any other
			// value leaves both unchanged.
			if(setValue.isEmpty()==false) {
				if(setValue.matches("^[0-9]+$")) {
					kh.cKeyValueToTs("accumulatorCtx2", setValue);
					kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx2", setValue);
				}
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON2", settingAlias = "ADPSIS")
	public void handleOnSetCTX2_ADCON2_ADPSIS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON2_ADPSIS";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON2", "ADPSIS");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("previousSampleInputSelectCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON3", settingAlias = "ADTMD")
	public void handleOnSetCTX2_ADCON3_ADTMD(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON3_ADTMD";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON3", "ADTMD");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("thresholdInterruptModeCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON3", settingAlias = "ADSOI")
	public void handleOnSetCTX2_ADCON3_ADSOI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON3_ADSOI";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON3", "ADSOI");
			// Exact, case-sensitive match: only "ADGO is cleared" yields "true". Any other text,
			// including an empty value, yields "false", so the flag is written on every call.
			if(setValue.equals("ADGO is cleared")) 
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx2", "true");
			else 
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx2", "false");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADCON3", settingAlias = "ADCALC")
	public void handleOnSetCTX2_ADCON3_ADCALC(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADCON3_ADCALC";
			String setValue = kh.sKeyValueFromTs("CTX2_ADCON3", "ADCALC");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("errorCalculationModeCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADSTAT", settingAlias = "ADMATH")
	public void handleOnSetCTX2_ADSTAT_ADMATH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADSTAT_ADMATH";
			kh.sKeyValueFromTs("CTX2_ADSTAT", "ADMATH");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADREF", settingAlias = "ADNREF")
	public void handleOnSetCTX2_ADREF_ADNREF(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADREF_ADNREF";
			String setValue = kh.sKeyValueFromTs("CTX2_ADREF", "ADNREF");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("negativeReferenceCtx2", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX2_ADREF", settingAlias = "ADPREF")
	public void handleOnSetCTX2_ADREF_ADPREF(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX2_ADREF_ADPREF";
			String setValue = kh.sKeyValueFromTs("CTX2_ADREF", "ADPREF");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("positiveReferenceCtx2", setValue);
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADLTHL", settingAlias = "ADLTHL")
	public void handleOnSetCTX3_ADLTHL_ADLTHL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADLTHL_ADLTHL";
			// The lower threshold low and high byte handlers both call this one update, so a
			// change to either byte refreshes the context 3 lower threshold.
			updateLowerThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADLTHH", settingAlias = "ADLTHH")
	public void handleOnSetCTX3_ADLTHH_ADLTHH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADLTHH_ADLTHH";
			updateLowerThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADUTHL", settingAlias = "ADUTHL")
	public void handleOnSetCTX3_ADUTHL_ADUTHL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADUTHL_ADUTHL";
			// The upper threshold low and high byte handlers share this update, so a change to
			// either byte refreshes it.
			updateUpperThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADUTHH", settingAlias = "ADUTHH")
	public void handleOnSetCTX3_ADUTHH_ADUTHH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADUTHH_ADUTHH";
			updateUpperThresholdToEasyViewForContext3();
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADSTPTL", settingAlias = "ADSTPTL")
	public void handleOnSetCTX3_ADSTPTL_ADSTPTL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADSTPTL_ADSTPTL";
			// The setpoint low and high byte handlers share this update, so a change to either
			// byte refreshes the context 3 setpoint.
			updateThresholdSetpointToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADSTPTH", settingAlias = "ADSTPTH")
	public void handleOnSetCTX3_ADSTPTH_ADSTPTH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADSTPTH_ADSTPTH";
			updateThresholdSetpointToEasyViewForContext3();
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADCNT", settingAlias = "ADCNT")
	public void handleOnSetCTX3_ADCNT_ADCNT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADCNT_ADCNT";
			kh.sKeyValueFromTs("CTX3_ADCNT", "ADCNT");
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADRPT", settingAlias = "ADRPT")
	public void handleOnSetCTX3_ADRPT_ADRPT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADRPT_ADRPT";
			String setValue = kh.sKeyValueFromTs("CTX3_ADRPT", "ADRPT");
			if(setValue != null && setValue.isEmpty()==false) {
				// Same digits-only rule as the context 2 handler: a null, empty or non-digit value
				// leaves repeatThresholdCtx3 unchanged.
				if(setValue.matches("^[0-9]+$")) kh.cKeyValueToTs("repeatThresholdCtx3", setValue);
			}
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "CTX3_ADRESL", settingAlias = "ADRESL")
	public void handleOnSetCTX3_ADRESL_ADRESL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADRESL_ADRESL";
			kh.sKeyValueFromTs("CTX3_ADRESL", "ADRESL");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADRESH", settingAlias = "ADRESH")
	public void handleOnSetCTX3_ADRESH_ADRESH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADRESH_ADRESH";
			kh.sKeyValueFromTs("CTX3_ADRESH", "ADRESH");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADPCH", settingAlias = "ADCHS")
	public void handleOnSetCTX3_ADPCH_ADCHS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADPCH_ADCHS";
			kh.sKeyValueFromTs("CTX3_ADPCH", "ADCHS");
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADACQL", settingAlias = "ADACQL")
	public void handleOnSetCTX3_ADACQL_ADACQL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADACQL_ADACQL";
			// The context 3 acquisition low and high byte handlers share this update.
			updateAcquisitionCountToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADACQH", settingAlias = "ADACQH")
	public void handleOnSetCTX3_ADACQH_ADACQH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADACQH_ADACQH";
			updateAcquisitionCountToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADCAP", settingAlias = "ADCAP")
	public void handleOnSetCTX3_ADCAP_ADCAP(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADCAP_ADCAP";
			// Same SettingKey requirement and alias-to-description fallback as the context 2 ADCAP
			// handler.
			String setValue = kh.sKeyValueFromTs("CTX3_ADCAP", "ADCAP");
			Setting setting = ((SettingKey)key).getSetting();
	        if (null != setting) {
	        	Option option = setting.getOptionByAlias(setValue);
	        	if ((null != option) && (null != option.getDescription())) setValue = option.getDescription();
	        }
			kh.cKeyValueToTs("additionalSampleCapacitorCtx3", setValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADPREL", settingAlias = "ADPREL")
	public void handleOnSetCTX3_ADPREL_ADPREL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADPREL_ADPREL";
			// The context 3 precharge low and high byte handlers share this update.
			updatePrechargeCountToEasyViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction (registerAlias = "CTX3_ADPREH", settingAlias = "ADPREH")
	public void handleOnSetCTX3_ADPREH_ADPREH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCTX3_ADPREH_ADPREH";
			updatePrechargeCountToEasyViewForContext3();
			currOperation = "";
		}
	}


}
