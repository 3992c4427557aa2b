package com.microchip.mcc.mcu8.modules.adc3;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc3.publisher.ADC3Publisher;

/**
 * Handles custom key changes for ADC contexts 3 and 4. Each handler copies the new key value into
 * the matching register setting, or resets related keys. The publisher is refreshed only after a
 * reference change.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher{
	
	private KeyHelper kh;
	private final ADC3Publisher adc3Publisher = new ADC3Publisher(this);

	/**
	 * This simple utility avoids cascading calls between related key. 
	 * It is necessary since some key updates can result in an adjustment in the value 
	 * of another key.
	 */
	private  String currOperation="";

	//----------------------ADC Control Context3-----------------------------
	@MCCOnSetFunction(custom = "repeatThresholdCtx3")
	public void handleOnSetCustomREPEATTHRESHOLDCTX3(ITokenKey key) {
		// Reentrancy guard used by every handler. Writes below can fire other handlers, which see
		// a non-empty currOperation and return at once. The reset to "" must stay the last step,
		// or every later handler is skipped.
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomREPEATTHRESHOLDCTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			// Only non-empty, all-digit values are copied. "12" passes, while "-1", "1.5" and " 3"
			// are ignored and leave ADRPT unchanged.
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX3_ADRPT", "ADRPT", value);
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "accumulatorCtx3")
	public void handleOnSetCustomACCUMULATORCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACCUMULATORCTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX3_ADCON2", "ADCRS", value);
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx3")
	public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			if(!value.isEmpty() && value.matches("^[0-9]+$"))
				kh.sKeyValueToTs("CTX3_ADCON2", "ADCRS", value);
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "emptySpace2Ctx3")
	public void handleOnSetCustomEMPTYSPACE2CTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE2CTX3";

            // Do nothing
			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "useCVDFeaturesCtx3")
	public void handleOnSetCustomUSECVDFEATURESCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomUSECVDFEATURESCTX3";

			String Status = kh.cKeyValueFromTs(key.getName());
			// Only the exact string "false" resets the CVD features. "true" or any other text
			// leaves them as they are.
			if(Status.equals("false")){
				setDefaultCVDFeaturesForContext3();
			}
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "prechargeCountCtx3")
	public void handleOnSetCustomPRECHARGECOUNTCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGECOUNTCTX3";

			// The register value is derived from the current count by the helper, not from the key
			// value read here.
			updatePrechargeCountToRegisterViewForContext3();
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "prechargeTimeCtx3")
	public void handleOnSetCustomPRECHARGETIMECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGETIMECTX3";

            // No Action Needed
			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "prechargePolarityCtx3")
	public void handleOnSetCustomPRECHARGEPOLARITYCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPRECHARGEPOLARITYCTX3";
            String value = kh.cKeyValueFromTs(key.getName());

            // The value is matched against the option descriptions first, then the option names,
            // and the option alias is stored. If the setting is null or nothing matches,
            // settingValue stays "" and the register is left unchanged.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON1", "ADPPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX3_ADCON1", "ADPPOL", settingValue);
            }

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "enableInvertedPrechargeCtx3")
	public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLEINVERTEDPRECHARGECTX3";

			String value = kh.cKeyValueFromTs(key.getName());
			// Boolean text is turned into the enable/disable wording the register option uses
			// before it is written.
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON1", "ADIPEN", value);

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "additionalSampleCapacitorCtx3")
	public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomADDITIONALSAMPLECAPACITORCTX3";

			String value = kh.cKeyValueFromTs(key.getName());

            // Same description-then-name lookup as for ADPPOL. An unknown value leaves ADCAP
            // untouched.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCAP", "ADCAP").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX3_ADCAP", "ADCAP", settingValue);
            }

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx3")
	public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX3";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON1", "ADGPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX3_ADCON1", "ADGPOL", settingValue);
            }

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "emptySpace3Ctx3")
	public void handleOnSetCustomEMPTYSPACE3CTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE3CTX3";

            // Do nothing
			currOperation="";
		}
	}
	//----------------------ADC Control Context4-----------------------------
	@MCCOnSetFunction(custom = "enableCtx4")
	public void handleOnSetCustomENABLECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLECTX4";

			String status = kh.cKeyValueFromTs(key.getName());
			// Disabling context 4 resets every context 4 key and its register. The guard is set,
			// so the handlers for these keys do not run. Each register field therefore has to be
			// written here next to its key.
			if(status.equals("false")){
				// The key and the register use different option texts for the same channel, so
				// both literals must change together.
				kh.cKeyValueToTs("channelSelectCtx4", "ANA0");
				kh.sKeyValueToTs("CTX4_ADPCH", "ADCHS", "AN0");

				kh.cKeyValueToTs("acquisitionCountCtx4", "0");
				updateAcquisitionCountToRegisterViewForContext4();

				// The time keys get only a key value. Their own handlers also take no action, so
				// no register write pairs with them.
				kh.cKeyValueToTs("acquisitionTimeCtx4", "0 s");

				kh.cKeyValueToTs("enableThreshouldInterruptCtx4","false");
				kh.sKeyValueToTs("ADCH4","enable",convertTrueFalseToEnableDisable("false"));

				// The device default option is written to both the register and the key, so the
				// two stay equal after a reset.
				String settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADMD").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADCON2", "ADMD", settingValue);
				kh.cKeyValueToTs("operatingModeCtx4", settingValue);

				settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADPREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADREF", "ADPREF",settingValue);
				kh.cKeyValueToTs("positiveReferenceCtx4", settingValue);

				settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADNREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADREF", "ADNREF",settingValue);
				kh.cKeyValueToTs("negativeReferenceCtx4", settingValue);


				settingValue = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADPSIS").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX4_ADCON2", "ADPSIS", settingValue);
				kh.cKeyValueToTs("previousSampleInputSelectCtx4", settingValue);

				kh.cKeyValueToTs("useComputationFeatureCtx4", "false");
				setDefaultComputationFeatureForContext4();

				kh.cKeyValueToTs("thresholdSetpointCtx4", "0");
				updateThresholdSetpointToRegisterViewForContext4();

				kh.cKeyValueToTs("lowerThresholdCtx4", "0");
				updateLowerThresholdToRegisterViewForContext4();

				kh.cKeyValueToTs("upperThresholdCtx4", "0");
				updateUpperThresholdToRegisterViewForContext4();

				kh.cKeyValueToTs("repeatThresholdCtx4", "0");
				kh.sKeyValueToTs("CTX4_ADRPT", "ADRPT", "0");
				
				kh.cKeyValueToTs("accumulatorCtx4", "1");
				kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", "1");

				// Writes ADCRS again with the same "1" as accumulatorCtx4 just above.
				kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx4", "1");
				kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", "1");

				kh.cKeyValueToTs("useCVDFeaturesCtx4", "false");
				setDefaultCVDFeaturesForContext4();				

				kh.cKeyValueToTs("prechargeCountCtx4", "0");
				updatePrechargeCountToRegisterViewForContext4();

				kh.cKeyValueToTs("prechargeTimeCtx4", "0 s");

				kh.cKeyValueToTs("enableContinuousOperationCtx4", "false");
				kh.sKeyValueToTs("CTX4_ADCON0", "ADCONT", convertTrueFalseToEnableDisable("false"));

				kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "false");
				// ADSOI takes literal option text rather than enable/disable wording, matching the
				// SOI handler's false branch.
				kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO not cleared");

				kh.cKeyValueToTs("enableAccumulatorClearCtx4", "false");
				kh.sKeyValueToTs("CTX4_ADCON2","ADACLR",convertTrueFalseToEnableDisable("false"));

				kh.cKeyValueToTs("enableDoubleSampleCtx4","false");
				kh.sKeyValueToTs("CTX4_ADCON1","ADDSEN",convertTrueFalseToEnableDisable("false"));
			}

			currOperation="";
		}
	}			@MCCOnSetFunction(custom = "labelCtx4")
	public void handleOnSetCustomLABELCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomLABELCTX4";

            // No Action Needed
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "operatingModeCtx4")
	public void handleOnSetCustomOPERATINGMODECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomOPERATINGMODECTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADMD").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADCON2", "ADMD", settingValue);
            }

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "positiveReferenceCtx4")
	public void handleOnSetCustomPOSITIVEREFERENCECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPOSITIVEREFERENCECTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADPREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADREF", "ADPREF", settingValue);
            }

			// Only the reference handlers refresh the publisher, so subscribers see the new
			// reference selection. The refresh runs even when no option matched.
			adc3Publisher.refreshPublisher(kh);
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "negativeReferenceCtx4")
	public void handleOnSetCustomNEGATIVEREFERENCECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomNEGATIVEREFERENCECTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADREF", "ADNREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADREF", "ADNREF", settingValue);
            }

			// Same refresh as the positive reference, after the ADNREF write.
			adc3Publisher.refreshPublisher(kh);
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "channelSelectCtx4")
	public void handleOnSetCustomCHANNELSELECTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomCHANNELSELECTCTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADPCH", "ADCHS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADPCH", "ADCHS", settingValue);
            }

			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "acquisitionCountCtx4")
	public void handleOnSetCustomACQUISITIONCOUNTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACQUISITIONCOUNTCTX4";
			// The register value is recomputed from the current acquisition count by the helper.
			updateAcquisitionCountToRegisterViewForContext4();
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "acquisitionTimeCtx4")
	public void handleOnSetCustomACQUISITIONTIMECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomACQUISITIONTIMECTX4";

            // No Action Needed

		     currOperation="";
		}
	}

	@MCCOnSetFunction(custom = "previousSampleInputSelectCtx4")
	public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX4";

			String value = kh.cKeyValueFromTs(key.getName());

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON2", "ADPSIS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
            	kh.sKeyValueToTs("CTX4_ADCON2", "ADPSIS", settingValue);
            }

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "enableAccumulatorClearCtx4")
	public void handleOnSetCustomENABLEACCUMULATORCLEARCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLEACCUMULATORCLEARCTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX4_ADCON2", "ADACLR", value);
			
			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "enableContextScanCtx4")
	public void handleOnSetCustomENABLECONTEXTSCANCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLECONTEXTSCANCTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			// Anything other than exactly "true" counts as excluded.
			if (value.equals("true")) {
				kh.sKeyValueToTs("ADCSEL4", "CHEN", "channel content is included");
			} else {
				kh.sKeyValueToTs("ADCSEL4", "CHEN", "channel content is not included");
			}

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "enableDoubleSampleCtx4")
	public void handleOnSetCustomENABLEDOUBLESAMPLECTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLEDOUBLESAMPLECTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX4_ADCON1", "ADDSEN", value);

			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx4")
	public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			// Anything other than exactly "true" selects "scan sequence continues".
			if (value.equals("true")) {
				kh.sKeyValueToTs("ADCSEL4", "SSI", "scan sequence stops");
			} else {
				kh.sKeyValueToTs("ADCSEL4", "SSI", "scan sequence continues");
			}

			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "enableContinuousOperationCtx4")
	public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLECONTINUOUSOPERATIONCTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			// On "false", dependent defaults are applied before ADCONT is written. ADCONT is
			// written for both true and false.
			if (value.equals("false")) {
				setDefaultForContinuousOperationDisableForContext4();
			}
			
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX4_ADCON0", "ADCONT", value);	
			currOperation="";
		}
	}	@MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx4")
	public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLESTOPONINTERRUPTSOICTX4";

			String value = kh.cKeyValueFromTs(key.getName());
			// Anything other than exactly "true" writes "ADGO not cleared", the same text the
			// context reset uses.
			if (value.equals("true")) {
				kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO is cleared");
			} else {
				kh.sKeyValueToTs("CTX4_ADCON3", "ADSOI", "ADGO not cleared");
			}

			currOperation="";
		}
	}

	@MCCOnSetFunction(custom = "enableThreshouldInterruptCtx4")
	public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX4";

			String interruptStatus = kh.cKeyValueFromTs(key.getName());
			// The interrupt key name keeps its "Threshould" spelling. It must match the annotation
			// string and the key written during the reset.
			interruptStatus = convertTrueFalseToEnableDisable(interruptStatus);
			kh.sKeyValueToTs("ADCH4","enable",interruptStatus);

			currOperation="";
		}
	}
	@MCCOnSetFunction(custom = "emptySpace1Ctx4")
	public void handleOnSetCustomEMPTYSPACE1CTX4(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation="handleOnSetCustomEMPTYSPACE1CTX4";
            // Do nothing

			currOperation="";
		}
	}
}
