package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

/**
 * Handles changes to ADC3 register settings, each named by a register alias and a setting alias.
 * It mirrors them into easy-view keys through kh, and every handler shares one currOperation
 * guard.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher {

	private KeyHelper kh;
	// Name of the handler currently running; keeps handlers from re-entering each other.
	private String currOperation = "";

	@MCCOnSetFunction(registerAlias="ADCLK", settingAlias = "ADCCS")
	 public void handleOnSetADCLK_ADCCS(ITokenKey key)
	 {

		// A handler does its work only when no other handler is in progress. Otherwise it returns
		// without reading or writing anything. currOperation is cleared only as the last step, so
		// the guard covers every write the handler makes.
		if (currOperation.isEmpty()){
		  currOperation = "handleOnSetADCLK_ADCCS";

			String setValue;
			SettingKey settingKey;

			// Reads the raw option alias. If the setting has an option with that alias and the
			// option has a description, the description replaces the alias. Otherwise the raw
			// alias is forwarded unchanged.
			setValue=kh.sKeyValueFromTs("ADCLK", "ADCCS");
			// The cast requires the key passed for this alias pair to be a SettingKey; any other
			// key type throws ClassCastException here.
			settingKey = (SettingKey) key;
			Setting setting = settingKey.getSetting();
			if (setting != null) {
					Option option = setting.getOptionByAlias(setValue);
					if (option != null) {
							if (option.getDescription() != null) {
									setValue = option.getDescription();
							}

					}
			}

			// clockDivider receives an option description when one was found, and the raw alias
			// otherwise.
			kh.cKeyValueToTs("clockDivider", setValue);
			// Runs only after clockDivider is written. Moving it above the write would run the
			// recalculation before the new divider is stored.
			updateAdcCalculation();
			currOperation = "";
		}
		 return;
	 }

	@MCCOnSetFunction(registerAlias="ADCP", settingAlias = "CPON")
	public void handleOnSetADCP_CPON(ITokenKey key){

			if (currOperation.isEmpty()){
					currOperation = "handleOnSetADCP_CPON";

					String setValue;

					setValue=kh.sKeyValueFromTs("ADCP", "CPON");
					// This is an exact, case-sensitive text match. Every other value, including an
					// empty string, stores "false".
					if(setValue.equals("charge pump on"))
							{
							kh.cKeyValueToTs("enableChargePump", "true");
							}
					else
							{
							kh.cKeyValueToTs("enableChargePump", "false");
							}
		  		currOperation = "";
		 }
	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADLTHL", settingAlias = "ADLTHL")
 	public void handleOnSetCTX1_ADLTHL_ADLTHL(ITokenKey key){

 			if (currOperation.isEmpty()){
 					currOperation = "handleOnSetCTX1_ADLTHL_ADLTHL";

 					// Both the low and the high threshold byte lead to the same refresh, so a
 					// change to either one refreshes the value built from the pair.
 					updateLowerThresholdToEasyViewForContext1();
 		  		currOperation = "";
 		 }
 	 }

	@MCCOnSetFunction(registerAlias="CTX1_ADLTHH", settingAlias = "ADLTHH")
 	public void handleOnSetCTX1_ADLTHH_ADLTHH(ITokenKey key){

 			if (currOperation.isEmpty()){
 					currOperation = "handleOnSetCTX1_ADLTHH_ADLTHH";

 					updateLowerThresholdToEasyViewForContext1();
 		  		currOperation = "";
 		 }
 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADUTHL", settingAlias = "ADUTHL")
	 	public void handleOnSetCTX1_ADUTHL_ADUTHL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADUTHL_ADUTHL";

	 					// ADUTHL and ADUTHH share this refresh, as the lower-threshold bytes do.
	 					updateUpperThresholdToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADUTHH", settingAlias = "ADUTHH")
	 	public void handleOnSetCTX1_ADUTHH_ADUTHH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADUTHH_ADUTHH";

	 					updateUpperThresholdToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADSTPTL", settingAlias = "ADSTPTL")
	 	public void handleOnSetCTX1_ADSTPTL_ADSTPTL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADSTPTL_ADSTPTL";

	 					// Either setpoint byte change triggers the same refresh.
	 					updateThresholdSetpointToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADSTPTH", settingAlias = "ADSTPTH")
	 	public void handleOnSetCTX1_ADSTPTH_ADSTPTH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADSTPTH_ADSTPTH";

	 					updateThresholdSetpointToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCNT", settingAlias = "ADCNT")
	 	public void handleOnSetCTX1_ADCNT_ADCNT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCNT_ADCNT";

	 					kh.sKeyValueFromTs("CTX1_ADCNT", "ADCNT");
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADRPT", settingAlias = "ADRPT")
	 	public void handleOnSetCTX1_ADRPT_ADRPT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADRPT_ADRPT";

	 					String setValue;

	 						setValue=kh.sKeyValueFromTs("CTX1_ADRPT", "ADRPT");
	 						// Only strings made entirely of decimal digits are forwarded, for
	 						// example "12". Values such as "-1", "0x0C" or "" are skipped, and
	 						// repeatThresholdCtx1 keeps its previous value.
	 						if(setValue!= null && !setValue.isEmpty() && setValue.matches("^[0-9]+$")){
	 							kh.cKeyValueToTs("repeatThresholdCtx1", setValue);
	 					}
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADRESL", settingAlias = "ADRESL")
	 	public void handleOnSetCTX1_ADRESL_ADRESL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADRESL_ADRESL";

	 					kh.sKeyValueFromTs("CTX1_ADRESL", "ADRESL");
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADRESH", settingAlias = "ADRESH")
	 	public void handleOnSetCTX1_ADRESH_ADRESH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADRESH_ADRESH";

	 					kh.sKeyValueFromTs("CTX1_ADRESH", "ADRESH");
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADPCH", settingAlias = "ADCHS")
	 	public void handleOnSetCTX1_ADPCH_ADCHS(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADPCH_ADCHS";

	 					kh.sKeyValueFromTs("CTX1_ADPCH", "ADCHS");
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADACQL", settingAlias = "ADACQL")
	 	public void handleOnSetCTX1_ADACQL_ADACQL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADACQL_ADACQL";

	 					// ADACQL and ADACQH both refresh the acquisition count.
	 					updateAcquisitionCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADACQH", settingAlias = "ADACQH")
	 	public void handleOnSetCTX1_ADACQH_ADACQH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADACQH_ADACQH";

	 					updateAcquisitionCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCAP", settingAlias = "ADCAP")
	 	public void handleOnSetCTX1_ADCAP_ADCAP(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCAP_ADCAP";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCAP", "ADCAP");
	 					// The alias is resolved to its option description in the same way as for
	 					// ADCCS, falling back to the raw alias.
	 					Setting setting = ((SettingKey) key).getSetting();
	 					if (setting != null) {
	 							Option option = setting.getOptionByAlias(setValue);
	 							if (option != null) {
	 									if (option.getDescription() != null) {
	 											setValue = option.getDescription();
	 									}
	 							}
	 					}

	 					kh.cKeyValueToTs("additionalSampleCapacitorCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADPREL", settingAlias = "ADPREL")
	 	public void handleOnSetCTX1_ADPREL_ADPREL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADPREL_ADPREL";

							// ADPREL and ADPREH both refresh the precharge count.
							updatePrechargeCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADPREH", settingAlias = "ADPREH")
	 	public void handleOnSetCTX1_ADPREH_ADPREH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADPREH_ADPREH";

						updatePrechargeCountToEasyViewForContext1();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADCON0", settingAlias = "ADCONT")
	 	public void handleOnSetCTX1_ADCON0_ADCONT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON0_ADCONT";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCON0", "ADCONT");
	 					// After conversion, only the exact text "false" applies the context 1
	 					// defaults. Any other result goes straight to the flag write.
	 					setValue = convertEnableDisableToTrueFalse(setValue);

						if(setValue.equals("false")){
							// The defaults are applied before enableContinuousOperationCtx1 is
							// written, so the flag write is the last step of this handler.
							setDefaultForContinuousOperationDisableForContext1();
						}

						kh.cKeyValueToTs("enableContinuousOperationCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADDSEN")
		public void handleOnSetCTX1_ADCON1_ADDSEN(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON1_ADDSEN";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADDSEN");
						// The alias is replaced by its option description when one exists, as in
						// the other ADCON1 handlers.
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("enableDoubleSampleCtx1", setValue);
						currOperation = "";
				}
		 }

		 @MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADGPOL")
 		public void handleOnSetCTX1_ADCON1_ADGPOL(ITokenKey key){

 				if (currOperation.isEmpty()){
 						currOperation = "handleOnSetCTX1_ADCON1_ADGPOL";

 						String setValue;

 						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADGPOL");
						Setting setting = ((SettingKey) key).getSetting();
 						if (setting != null) {
 								Option option = setting.getOptionByAlias(setValue);
 								if (option != null) {
 										if (option.getDescription() != null) {
 												setValue = option.getDescription();
 										}
 								}
 						}

 						kh.cKeyValueToTs("guardRingPolaritySelectionCtx1", setValue);
 		  		currOperation = "";
 		 }
 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADIPEN")
		public void handleOnSetCTX1_ADCON1_ADIPEN(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON1_ADIPEN";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADIPEN");
						// The enable/disable text is converted to "true"/"false" before it is
						// stored, unlike the description lookup used for the neighbouring ADCON1
						// settings.
						setValue = convertEnableDisableToTrueFalse(setValue);

						kh.cKeyValueToTs("enableInvertedPrechargeCtx1", setValue);
						currOperation = "";
				}
		}

		@MCCOnSetFunction(registerAlias="CTX1_ADCON1", settingAlias = "ADPPOL")
		public void handleOnSetCTX1_ADCON1_ADPPOL(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON1_ADPPOL";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON1", "ADPPOL");
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("prechargePolarityCtx1", setValue);
						currOperation = "";
				}
		}

		@MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADMD")
	 	public void handleOnSetCTX1_ADCON2_ADMD(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADMD";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADMD");
						// The operating mode is stored as an option description when one is found,
						// and as the raw alias otherwise.
						Setting setting = ((SettingKey) key).getSetting();
	 					if (setting != null) {
	 							Option option = setting.getOptionByAlias(setValue);
	 							if (option != null) {
	 									if (option.getDescription() != null) {
	 											setValue = option.getDescription();
	 									}
	 							}
	 					}

						kh.cKeyValueToTs("operatingModeCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADACLR")
	 	public void handleOnSetCTX1_ADCON2_ADACLR(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADACLR";

	 					String setValue;

	 					setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADACLR");
	 					// Uses the same enable/disable conversion as ADIPEN.
	 					setValue = convertEnableDisableToTrueFalse(setValue);

						kh.cKeyValueToTs("enableAccumulatorClearCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADCRS")
	 	public void handleOnSetCTX1_ADCON2_ADCRS(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADCRS";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADCRS");

						// Only a digits-only value is forwarded, and that same string is written
						// to both keys. A value such as "3" sets accumulatorCtx1 and
						// cutOffFrequencyOfLpfCtx1 to "3". A non-numeric value leaves both keys
						// unchanged.
						if(!setValue.isEmpty() && setValue.matches("^[0-9]+$") ){
							kh.cKeyValueToTs("accumulatorCtx1", setValue);
							kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx1", setValue);
						}
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCON2", settingAlias = "ADPSIS")
	 	public void handleOnSetCTX1_ADCON2_ADPSIS(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX1_ADCON2_ADPSIS";

							String setValue;

							setValue=kh.sKeyValueFromTs("CTX1_ADCON2", "ADPSIS");
							// The option description, or the raw alias, becomes
							// previousSampleInputSelectCtx1.
							Setting setting = ((SettingKey) key).getSetting();
							if (setting != null) {
									Option option = setting.getOptionByAlias(setValue);
									if (option != null) {
											if (option.getDescription() != null) {
													setValue = option.getDescription();
											}
									}
							}

							kh.cKeyValueToTs("previousSampleInputSelectCtx1", setValue);
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADCON3", settingAlias = "ADTMD")
		public void handleOnSetCTX1_ADCON3_ADTMD(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON3_ADTMD";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON3", "ADTMD");
						// The option description, or the raw alias, becomes
						// thresholdInterruptModeCtx1.
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("thresholdInterruptModeCtx1", setValue);
						currOperation = "";
				}
		}

		@MCCOnSetFunction(registerAlias="CTX1_ADCON3", settingAlias = "ADSOI")
		public void handleOnSetCTX1_ADCON3_ADSOI(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON3_ADSOI";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON3", "ADSOI");

						// Exact text match: only "ADGO is cleared" gives "true", and every other
						// value gives "false".
						if(setValue.equals("ADGO is cleared")){
							kh.cKeyValueToTs("enableStopOnInterruptSOICtx1", "true");
						}
						else{
							kh.cKeyValueToTs("enableStopOnInterruptSOICtx1", "false");
						}
						currOperation = "";
				}
		}

		@MCCOnSetFunction(registerAlias="CTX1_ADCON3", settingAlias = "ADCALC")
		public void handleOnSetCTX1_ADCON3_ADCALC(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADCON3_ADCALC";

						String setValue;

						setValue=kh.sKeyValueFromTs("CTX1_ADCON3", "ADCALC");
						// The option description, or the raw alias, becomes
						// errorCalculationModeCtx1.
						Setting setting = ((SettingKey) key).getSetting();
						if (setting != null) {
								Option option = setting.getOptionByAlias(setValue);
								if (option != null) {
										if (option.getDescription() != null) {
												setValue = option.getDescription();
										}
								}
						}

						kh.cKeyValueToTs("errorCalculationModeCtx1", setValue);
						currOperation = "";
				}
		}

		@MCCOnSetFunction(registerAlias="CTX1_ADSTAT", settingAlias = "ADMATH")
		public void handleOnSetCTX1_ADSTAT_ADMATH(ITokenKey key){

				if (currOperation.isEmpty()){
						currOperation = "handleOnSetCTX1_ADSTAT_ADMATH";

						kh.sKeyValueFromTs("CTX1_ADSTAT", "ADMATH");
						currOperation = "";
				}
		 }

		@MCCOnSetFunction(registerAlias="CTX1_ADREF", settingAlias = "ADNREF")
		public void handleOnSetCTX1_ADREF_ADNREF(ITokenKey key){

		 			if (currOperation.isEmpty()){
		 					currOperation = "handleOnSetCTX1_ADREF_ADNREF";

		 					String setValue;

		 					setValue=kh.sKeyValueFromTs("CTX1_ADREF", "ADNREF");
		 					// Both reference settings resolve their alias to an option description
		 					// before storing it.
		 					Setting setting = ((SettingKey) key).getSetting();
		 					if (setting != null) {
		 							Option option = setting.getOptionByAlias(setValue);
		 							if (option != null) {
		 									if (option.getDescription() != null) {
		 											setValue = option.getDescription();
		 									}
		 							}
		 					}

		 					kh.cKeyValueToTs("negativeReferenceCtx1", setValue);
		 		  		currOperation = "";
		 		 }
		 	 }

		@MCCOnSetFunction(registerAlias="CTX1_ADREF", settingAlias = "ADPREF")
 		public void handleOnSetCTX1_ADREF_ADPREF(ITokenKey key){

 					if (currOperation.isEmpty()){
 							currOperation = "handleOnSetCTX1_ADREF_ADPREF";

 							String setValue;

 							setValue=kh.sKeyValueFromTs("CTX1_ADREF", "ADPREF");
 							Setting setting = ((SettingKey) key).getSetting();
 							if (setting != null) {
 									Option option = setting.getOptionByAlias(setValue);
 									if (option != null) {
 											if (option.getDescription() != null) {
 													setValue = option.getDescription();
 											}
 									}
 							}

 							kh.cKeyValueToTs("positiveReferenceCtx1", setValue);
 		  				currOperation = "";
 		 		}
 	 }

		/**
		 * The context 2 threshold, setpoint and count handlers follow the context 1 ones, calling
		 * the Context2 refresh methods instead.
		 */
		@MCCOnSetFunction(registerAlias="CTX2_ADLTHL", settingAlias = "ADLTHL")
	 	public void handleOnSetCTX2_ADLTHL_ADLTHL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADLTHL_ADLTHL";

	 					// ADLTHL and ADLTHH for context 2 share this refresh.
	 					updateLowerThresholdToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX2_ADLTHH", settingAlias = "ADLTHH")
	 	public void handleOnSetCTX2_ADLTHH_ADLTHH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADLTHH_ADLTHH";

	 					updateLowerThresholdToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX2_ADUTHL", settingAlias = "ADUTHL")
	 	public void handleOnSetCTX2_ADUTHL_ADUTHL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADUTHL_ADUTHL";

	 					// ADUTHL and ADUTHH for context 2 share this refresh.
	 					updateUpperThresholdToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

		 @MCCOnSetFunction(registerAlias="CTX2_ADUTHH", settingAlias = "ADUTHH")
	 	 	public void handleOnSetCTX2_ADUTHH_ADUTHH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADUTHH_ADUTHH";

	 					updateUpperThresholdToEasyViewForContext2();
	 					currOperation = "";
	 			 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX2_ADSTPTL", settingAlias = "ADSTPTL")
	 	public void handleOnSetCTX2_ADSTPTL_ADSTPTL(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADSTPTL_ADSTPTL";

	 					// Either context 2 setpoint byte triggers the same refresh.
	 					updateThresholdSetpointToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

	 @MCCOnSetFunction(registerAlias="CTX2_ADSTPTH", settingAlias = "ADSTPTH")
	 	public void handleOnSetCTX2_ADSTPTH_ADSTPTH(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADSTPTH_ADSTPTH";

	 					updateThresholdSetpointToEasyViewForContext2();
	 		  		currOperation = "";
	 		 }
	 	 }

		@MCCOnSetFunction(registerAlias="CTX2_ADCNT", settingAlias = "ADCNT")
	 	public void handleOnSetCTX2_ADCNT_ADCNT(ITokenKey key){

	 			if (currOperation.isEmpty()){
	 					currOperation = "handleOnSetCTX2_ADCNT_ADCNT";

	 					kh.sKeyValueFromTs("CTX2_ADCNT", "ADCNT");
	 		  		currOperation = "";
	 		 }
	 	 }

}
