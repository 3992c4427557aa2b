package com.microchip.mcc.mcu8.modules.adc3;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc3.publisher.ADC3Publisher;

/**
 * Maps ADC3 custom UI keys onto register settings through kh. Each handler reads its key's value
 * with cKeyValueFromTs and writes register fields with sKeyValueToTs. Context1 keys map to CTX1_
 * prefixed register aliases.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher {
    private KeyHelper kh;
    /**
     * Built with this controller and refreshed only by the two reference handlers in this class.
     */
    private final ADC3Publisher adc3Publisher = new ADC3Publisher(this);
    // Name of the handler currently running; keeps handlers from re-entering each other
    private String currOperation = "";

    @MCCOnSetFunction(custom = "enableAutoChannelScanning")
    public void handleOnSetCustomENABLEAUTOCHANNELSCANNING(ITokenKey key) {
        // All handlers share one guard. While any handler has currOperation set, every other
        // guarded handler returns without doing anything, including one entered from inside this
        // handler. The guard is cleared only on normal return. An exception thrown before line 27
        // leaves it set, and all guarded handlers then stay inert.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEAUTOCHANNELSCANNING";
            String value = kh.cKeyValueFromTs(key.getName());
            // Only the exact string "false" applies the auto-scan defaults. They are applied
            // before CSEN is written, so CSEN always ends up holding the converted value of this
            // key, whatever the defaults set.
            if (value.equals("false")) {
                setDefaultForAutoScanningDisable();
            }
            // CSEN receives the converted value, not the raw "true"/"false" text.
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("ADCON0", "CSEN", value);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableAdcInterrupt")
    public void handleOnSetCustomENABLEADCINTERRUPT(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEADCINTERRUPT";
            String adc3Interrupt = kh.cKeyValueFromTs(key.getName());
            adc3Interrupt = convertTrueFalseToEnableDisable(adc3Interrupt);
            kh.sKeyValueToTs("ADI", "enable", adc3Interrupt);
            currOperation = "";
        }
    }

    // Context1 handlers
    @MCCOnSetFunction(custom = "enableCtx1")
    public void handleOnSetCustomENABLECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLECTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "labelCtx1")
    public void handleOnSetCustomLABELCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomLABELCTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "operatingModeCtx1")
    public void handleOnSetCustomOPERATINGMODECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomOPERATINGMODECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            // Resolves the UI value to a register option. A match on the option description wins,
            // then a match on the option name, and the matched option's alias is what gets
            // written. If the setting is null or neither lookup matches, settingValue stays empty
            // and line 74 is skipped, so the register keeps its previous value.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON2", "ADMD").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON2", "ADMD", settingValue);
            }
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "positiveReferenceCtx1")
    public void handleOnSetCustomPOSITIVEREFERENCECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPOSITIVEREFERENCECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADPREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADREF", "ADPREF", settingValue);
            }
            // The refresh runs after the ADPREF write, so it is given kh with the new reference
            // already stored. It also runs when no option matched and nothing was written.
            adc3Publisher.refreshPublisher(kh);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "negativeReferenceCtx1")
    public void handleOnSetCustomNEGATIVEREFERENCECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomNEGATIVEREFERENCECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADNREF").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADREF", "ADNREF", settingValue);
            }
            // Same order as the positive reference handler: write ADNREF first, then refresh the
            // publisher, whether or not a write happened.
            adc3Publisher.refreshPublisher(kh);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "channelSelectCtx1")
    public void handleOnSetCustomCHANNELSELECTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomCHANNELSELECTCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADPCH", "ADCHS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADPCH", "ADCHS", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "acquisitionCountCtx1")
    public void handleOnSetCustomACQUISITIONCOUNTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomACQUISITIONCOUNTCTX1";
            // This key's value is not read here; the whole register update is left to the helper.
            // The threshold and precharge count handlers follow the same pattern.
            updateAcquisitionCountToRegisterViewForContext1(); //Register View Update
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "acquisitionTimeCtx1")
    public void handleOnSetCustomACQUISITIONTIMECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomACQUISITIONTIMECTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "previousSampleInputSelectCtx1")
    public void handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPREVIOUSSAMPLEINPUTSELECTCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            // Same description-then-name lookup as the operating mode. ADPSIS is written only when
            // an option matches.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON2", "ADPSIS").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON2", "ADPSIS", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableAccumulatorClearCtx1")
    public void handleOnSetCustomENABLEACCUMULATORCLEARCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEACCUMULATORCLEARCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON2", "ADACLR", value);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableContextScanCtx1")
    public void handleOnSetCustomENABLECONTEXTSCANCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLECONTEXTSCANCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            // Exact match on "true". Any other value, including an empty string, writes the "not
            // included" option.
            if (value.equals("true")) {
                kh.sKeyValueToTs("ADCSEL1", "CHEN", "channel content is included");
            } else {
                kh.sKeyValueToTs("ADCSEL1", "CHEN", "channel content is not included");
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableDoubleSampleCtx1")
    public void handleOnSetCustomENABLEDOUBLESAMPLECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEDOUBLESAMPLECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON1", "ADDSEN", value);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableStopScanOnInterruptSSICtx1")
    public void handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLESTOPSCANONINTERRUPTSSICTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            // Only "true" selects "scan sequence stops"; every other value selects "scan sequence
            // continues".
            if (value.equals("true")) {
                kh.sKeyValueToTs("ADCSEL1", "SSI", "scan sequence stops");
            } else {
                kh.sKeyValueToTs("ADCSEL1", "SSI", "scan sequence continues");
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableContinuousOperationCtx1")
    public void handleOnSetCustomENABLECONTINUOUSOPERATIONCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLECONTINUOUSOPERATIONCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            // As with auto-scanning, the defaults run first and ADCONT is written afterwards, so
            // ADCONT always reflects this key rather than a default.
            if (value.equals("false")) {
                setDefaultForContinuousOperationDisableForContext1();
            }
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON0", "ADCONT", value);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableStopOnInterruptSOICtx1")
    public void handleOnSetCustomENABLESTOPONINTERRUPTSOICTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLESTOPONINTERRUPTSOICTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            // Only "true" selects "ADGO is cleared"; every other value selects "ADGO not cleared".
            if (value.equals("true")) {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADSOI", "ADGO is cleared");
            } else {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADSOI", "ADGO not cleared");
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableThreshouldInterruptCtx1")
    public void handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLETHRESHOULDINTERRUPTCTX1";
            String interruptStatus = kh.cKeyValueFromTs(key.getName());
            interruptStatus = convertTrueFalseToEnableDisable(interruptStatus);
            kh.sKeyValueToTs("ADCH1", "enable", interruptStatus);
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "emptySpace1Ctx1")
    public void handleOnSetCustomEMPTYSPACE1CTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomEMPTYSPACE1CTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "useComputationFeatureCtx1")
    public void handleOnSetCustomUSECOMPUTATIONFEATURECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX1";
            String Status = kh.cKeyValueFromTs(key.getName());
            // Only "false" resets the computation settings to their defaults. "true" changes no
            // register here and leaves the dependent settings as they were.
            if (Status.equals("false")) {
                setDefaultComputationFeatureForContext1();
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "errorCalculationModeCtx1")
    public void handleOnSetCustomERRORCALCULATIONMODECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON3", "ADCALC").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADCALC", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "thresholdSetpointCtx1")
    public void handleOnSetCustomTHRESHOLDSETPOINTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX1";
            updateThresholdSetpointToRegisterViewForContext1(); //Register View Upate
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "thresholdInterruptModeCtx1")
    public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON3", "ADTMD").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON3", "ADTMD", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "lowerThresholdCtx1")
    public void handleOnSetCustomLOWERTHRESHOLDCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX1";
            updateLowerThresholdToRegisterViewForContext1();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "upperThresholdCtx1")
    public void handleOnSetCustomUPPERTHRESHOLDCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX1";
            updateUpperThresholdToRegisterViewForContext1();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "repeatThresholdCtx1")
    public void handleOnSetCustomREPEATTHRESHOLDCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomREPEATTHRESHOLDCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!(value.isEmpty())) {
                // Only a whole string of decimal digits is written, for example "16". Values such
                // as "-1", "0x10", " 16" or "" are ignored, and ADRPT keeps its prior value. No
                // upper bound is checked here, so "99999" is passed through as is.
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX1_ADRPT", "ADRPT", value);
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "accumulatorCtx1")
    public void handleOnSetCustomACCUMULATORCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomACCUMULATORCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!(value.isEmpty())) {
                // Same digit-only rule as the repeat threshold. A rejected value leaves
                // CTX1_ADCON2 ADCRS unchanged.
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX1_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx1")
    public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!(value.isEmpty())) {
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX1_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "emptySpace2Ctx1")
    public void handleOnSetCustomEMPTYSPACE2CTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomEMPTYSPACE2CTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "useCVDFeaturesCtx1")
    public void handleOnSetCustomUSECVDFEATURESCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomUSECVDFEATURESCTX1";
            String Status = kh.cKeyValueFromTs(key.getName());
            // Same rule as the computation feature: the CVD settings go back to defaults on
            // exactly "false", and nothing is written otherwise.
            if (Status.equals("false")) {
                setDefaultCVDFeaturesForContext1();
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "prechargeCountCtx1")
    public void handleOnSetCustomPRECHARGECOUNTCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPRECHARGECOUNTCTX1";
            updatePrechargeCountToRegisterViewForContext1(); //Register View
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "prechargeTimeCtx1")
    public void handleOnSetCustomPRECHARGETIMECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPRECHARGETIMECTX1";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "prechargePolarityCtx1")
    public void handleOnSetCustomPRECHARGEPOLARITYCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomPRECHARGEPOLARITYCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON1", "ADPPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON1", "ADPPOL", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableInvertedPrechargeCtx1")
    public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomENABLEINVERTEDPRECHARGECTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX1_ADCON1", "ADIPEN", value);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "additionalSampleCapacitorCtx1")
    public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomADDITIONALSAMPLECAPACITORCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCAP", "ADCAP").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCAP", "ADCAP", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx1")
    public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX1";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADCON1", "ADGPOL").getSetting();
            String settingValue = "";
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }
            if (!(settingValue.isEmpty())) {
                kh.sKeyValueToTs("CTX1_ADCON1", "ADGPOL", settingValue);
            }
            currOperation = "";
        }
    }

}
