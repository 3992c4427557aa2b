package com.microchip.mcc.mcu8.modules.adc3;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc3.publisher.ADC3Publisher;

/**
 * This controller handles the ADC3 module. Each onSet handler reads a changed UI key for context 2
 * or 3 through kh and writes the matching register field. All handlers share the currOperation
 * guard, so only the outermost one does any work.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher
{
	private KeyHelper kh;
	/**
	 * The publisher is bound to this controller and is refreshed only by the reference handlers.
	 */
	private final ADC3Publisher adc3Publisher = new ADC3Publisher(this);

	/* 
	 * name of the onSet handler currently running; while it is set, nested onSet calls are ignored
	*/
	private String currOperation = "";

	@MCCOnSetFunction(custom = "prechargePolarityCtx2")
	public void handleOnSetCustomPRECHARGEPOLARITYCTX2(ITokenKey key) {
		// While another handler holds the guard, this one returns at once. The kh writes below can
		// start further onSet handlers, and this check keeps them from looping back into the
		// module.
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPRECHARGEPOLARITYCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON1", "ADPPOL").getSetting();
			String settingValue = "";
			// The UI value is matched against option descriptions first, then option names, and
			// the matched option's alias is written. If the setting is missing or nothing matches,
			// settingValue stays empty and ADPPOL is left unchanged.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON1", "ADPPOL", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableInvertedPrechargeCtx2")
	public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEINVERTEDPRECHARGECTX2";
			String value = kh.cKeyValueFromTs(key.getName());
			// The boolean string from the UI key is converted before it is written to ADIPEN.
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX2_ADCON1", "ADIPEN", value);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "additionalSampleCapacitorCtx2")
	public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomADDITIONALSAMPLECAPACITORCTX2";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCAP", "ADCAP").getSetting();
			String settingValue = "";
			// Same description-then-name lookup. If there is no match, ADCAP keeps its previous
			// value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCAP", "ADCAP", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx2")
	public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX2(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX2";
			String value = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX2_ADCON1", "ADGPOL").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADGPOL keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX2_ADCON1", "ADGPOL", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "emptySpace3Ctx2")
	public void handleOnSetCustomEMPTYSPACE3CTX2(ITokenKey key) {
		// No register is tied to this key. The handler only takes and releases the guard.
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomEMPTYSPACE3CTX2";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableCtx3")
	public void handleOnSetCustomENABLECTX3(ITokenKey key) {
		// Only the exact string "false" resets context 3. "true" and any other value leave every
		// key and register as they are.
		if(currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomENABLECTX3";
			String status = kh.cKeyValueFromTs(key.getName());
			if (status.equals("false")) {
				// The guard is still held, so the UI key writes in this block do not run their own
				// handlers. That is why each register field is also written here directly, and why
				// each updateXToRegisterViewForContext3 call comes right after the key it mirrors
				// is set.
				kh.cKeyValueToTs("channelSelectCtx3", "ANA0");
				kh.sKeyValueToTs("CTX3_ADPCH", "ADCHS", "AN0");
				kh.cKeyValueToTs("acquisitionCountCtx3", "0");
				updateAcquisitionCountToRegisterViewForContext3();
				kh.cKeyValueToTs("acquisitionTimeCtx3", "0 s");
				kh.cKeyValueToTs("enableThreshouldInterruptCtx3", "false");
				kh.sKeyValueToTs("ADCH3", "enable", convertTrueFalseToEnableDisable("false"));
				// The setting's default option goes both into the register field and into the
				// matching UI key, so the two show the same value after a reset.
				String settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADMD").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADCON2", "ADMD", settingValue);
				kh.cKeyValueToTs("operatingModeCtx3", settingValue);
				// Same pattern for the positive reference: the default goes to ADPREF and to
				// positiveReferenceCtx3.
				settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADPREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADREF", "ADPREF", settingValue);
				kh.cKeyValueToTs("positiveReferenceCtx3", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADNREF").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADREF", "ADNREF", settingValue);
				kh.cKeyValueToTs("negativeReferenceCtx3", settingValue);
				settingValue = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADPSIS").getSetting().getDefaultOption();
				kh.sKeyValueToTs("CTX3_ADCON2","ADPSIS", settingValue);
				kh.cKeyValueToTs("previousSampleInputSelectCtx3", settingValue);
				kh.cKeyValueToTs("useComputationFeatureCtx3", "false");
				// The computation defaults are applied after useComputationFeatureCtx3 is set to
				// "false", in the same order its own handler uses.
				setDefaultComputationFeatureForContext3();
				kh.cKeyValueToTs("thresholdSetpointCtx3", "0");
				updateThresholdSetpointToRegisterViewForContext3();
				kh.cKeyValueToTs("lowerThresholdCtx3", "0");
				updateLowerThresholdToRegisterViewForContext3();
				kh.cKeyValueToTs("upperThresholdCtx3", "0");
				updateUpperThresholdToRegisterViewForContext3();
				kh.cKeyValueToTs("repeatThresholdCtx3", "0");
				kh.sKeyValueToTs("CTX3_ADRPT", "ADRPT", "0");
				kh.cKeyValueToTs("accumulatorCtx3", "1");
				kh.sKeyValueToTs("CTX3_ADCON2","ADCRS", "1");
				kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx3", "1");
				kh.sKeyValueToTs("CTX3_ADCON2","ADCRS", "1");
				kh.cKeyValueToTs("useCVDFeaturesCtx3", "false");
				// The CVD defaults are applied after useCVDFeaturesCtx3 is set to "false".
				setDefaultCVDFeaturesForContext3();
				kh.cKeyValueToTs("prechargeCountCtx3", "0");
				updatePrechargeCountToRegisterViewForContext3();
				kh.cKeyValueToTs("prechargeTimeCtx3", "0 s");
				kh.cKeyValueToTs("enableContinuousOperationCtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON0", "ADCONT", convertTrueFalseToEnableDisable("false"));
				kh.cKeyValueToTs("enableStopOnInterruptSOICtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO not cleared");
				kh.cKeyValueToTs("enableAccumulatorClearCtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON2", "ADACLR", convertTrueFalseToEnableDisable("false"));
				kh.cKeyValueToTs("enableDoubleSampleCtx3", "false");
				kh.sKeyValueToTs("CTX3_ADCON1", "ADDSEN", convertTrueFalseToEnableDisable("false"));
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "labelCtx3")
	public void handleOnSetCustomLABELCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			// No register is tied to the label. The handler only takes and releases the guard.
			currOperation = "handleOnSetCustomLABELCTX3";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "operatingModeCtx3")
	public void handleOnSetCustomOPERATINGMODECTX3(ITokenKey key) {
		if(currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomOPERATINGMODECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADMD").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADMD keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON2", "ADMD", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "positiveReferenceCtx3")
	public void handleOnSetCustomPOSITIVEREFERENCECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPOSITIVEREFERENCECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADPREF").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADPREF keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADREF", "ADPREF", settingValue);
			}
			// The publisher is refreshed even when no option matched, so subscribers see the
			// reference state after every positive reference change.
			adc3Publisher.refreshPublisher(kh);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "negativeReferenceCtx3")
	public void handleOnSetCustomNEGATIVEREFERENCECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomNEGATIVEREFERENCECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADREF", "ADNREF").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADNREF keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADREF", "ADNREF", settingValue);
			}
			// The publisher is refreshed unconditionally, as for the positive reference.
			adc3Publisher.refreshPublisher(kh);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "channelSelectCtx3")
	public void handleOnSetCustomCHANNELSELECTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomCHANNELSELECTCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADPCH", "ADCHS").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADCHS keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADPCH", "ADCHS", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "acquisitionCountCtx3")
	public void handleOnSetCustomACQUISITIONCOUNTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomACQUISITIONCOUNTCTX3";
			// The key's value is not read here; the update helper alone fills the register view.
			updateAcquisitionCountToRegisterViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "acquisitionTimeCtx3")
	public void handleOnSetCustomACQUISITIONTIMECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			// The acquisition time is not written to any register here. Only the guard is taken
			// and released.
			currOperation = "handleOnSetCustomACQUISITIONTIMECTX3";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "previousSampleInputSelectCtx3")
	public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON2", "ADPSIS").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADPSIS keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON2", "ADPSIS", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableAccumulatorClearCtx3")
	public void handleOnSetCustomENABLEACCUMULATORCLEARCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEACCUMULATORCLEARCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			// The boolean string is converted before it is written to ADACLR.
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON2", "ADACLR", value);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableContextScanCtx3")
	public void handleOnSetCustomENABLECONTEXTSCANCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLECONTEXTSCANCTX3";
			String value = kh.cKeyValueFromTs(key.getName());
			// Only exactly "true" includes the channel. Every other value writes the "not
			// included" option.
			if(value.equals("true")) kh.sKeyValueToTs("ADCSEL3", "CHEN","channel content is included");
			else kh.sKeyValueToTs("ADCSEL3", "CHEN", "channel content is not included");
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableDoubleSampleCtx3")
	public void handleOnSetCustomENABLEDOUBLESAMPLECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLEDOUBLESAMPLECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			// The boolean string is converted before it is written to ADDSEN.
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON1", "ADDSEN", value);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx3")
	public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			// Only exactly "true" stops the scan. Every other value lets the sequence continue.
			if(value.equals("true"))
				kh.sKeyValueToTs("ADCSEL3", "SSI", "scan sequence stops");
			else kh.sKeyValueToTs("ADCSEL3", "SSI", "scan sequence continues");
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableContinuousOperationCtx3")
	public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLECONTINUOUSOPERATIONCTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			// Defaults for disabled continuous operation are applied before ADCONT itself is
			// written. "true" skips them and only writes ADCONT.
			if (value.equals("false"))
				setDefaultForContinuousOperationDisableForContext3();
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("CTX3_ADCON0", "ADCONT", value);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx3")
	public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLESTOPONINTERRUPTSOICTX3";
			String value = kh.cKeyValueFromTs(key.getName());
			// Only exactly "true" clears ADGO. Every other value writes "ADGO not cleared", which
			// matches the enableCtx3 reset default.
			if(value.equals("true"))
				kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO is cleared");
			else kh.sKeyValueToTs("CTX3_ADCON3", "ADSOI", "ADGO not cleared");
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableThreshouldInterruptCtx3")
	public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX3";
			String interruptStatus = kh.cKeyValueFromTs(key.getName());
			// The boolean string is converted before it is written to the ADCH3 enable field. This
			// is the same field that enableCtx3 resets.
			interruptStatus= convertTrueFalseToEnableDisable(interruptStatus);
			kh.sKeyValueToTs("ADCH3", "enable", interruptStatus);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "emptySpace1Ctx3")
	public void handleOnSetCustomEMPTYSPACE1CTX3(ITokenKey key) {
		// No register is tied to this key. The handler only takes and releases the guard.
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomEMPTYSPACE1CTX3";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "useComputationFeatureCtx3")
	public void handleOnSetCustomUSECOMPUTATIONFEATURECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX3";
			String Status = kh.cKeyValueFromTs(key.getName());
			// Enabling the feature changes nothing here. Only "false" restores the computation
			// defaults.
			if(Status.equals("false")) setDefaultComputationFeatureForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "errorCalculationModeCtx3")
	public void handleOnSetCustomERRORCALCULATIONMODECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON3", "ADCALC").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADCALC keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON3", "ADCALC", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "thresholdSetpointCtx3")
	public void handleOnSetCustomTHRESHOLDSETPOINTCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX3";
			// The key's value is not read here; the update helper alone fills the register view.
			updateThresholdSetpointToRegisterViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "thresholdInterruptModeCtx3")
	public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX3";
			String value  = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("CTX3_ADCON3", "ADTMD").getSetting();
			String settingValue = "";
			// Same lookup. If there is no match, ADTMD keeps its previous value.
			if(setting != null) {
				if (setting.getOptionByDescription(value) != null)
					settingValue = setting.getOptionByDescription(value).getAlias();
				else if (setting.getOptionByName(value) != null)
					settingValue = setting.getOptionByName(value).getAlias();
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("CTX3_ADCON3", "ADTMD", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "lowerThresholdCtx3")
	public void handleOnSetCustomLOWERTHRESHOLDCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX3";
			// The key's value is not read here; the update helper alone fills the register view.
			updateLowerThresholdToRegisterViewForContext3();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "upperThresholdCtx3")
	public void handleOnSetCustomUPPERTHRESHOLDCTX3(ITokenKey key) {
		if(currOperation.isEmpty())
		{
			currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX3";
			// The key's value is not read here; the update helper alone fills the register view.
			updateUpperThresholdToRegisterViewForContext3();
			currOperation = "";
		}
	}
}
