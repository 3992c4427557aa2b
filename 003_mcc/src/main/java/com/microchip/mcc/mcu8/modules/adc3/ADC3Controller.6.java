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
 * Keeps the custom UI keys and the register settings of this ADC in step in both directions.
 * Custom handlers read a UI value and write a register setting. Register handlers read a setting
 * and write the UI key back. Each handler sets currOperation while it works. Without that marker,
 * a write made by one handler would fire the handler on the other side, which would write the
 * first key again and loop.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher {
    private KeyHelper kh;

    /**
     * An empty string means no handler is running. Any other value means one is running, and every
     * handler entered meanwhile returns without doing anything. The marker is cleared only when a
     * handler returns normally. If a call between set and clear throws, it stays non-empty and
     * every later handler is skipped.
     */
    private String currOperation = "";

    @MCCOnSetFunction(custom = "useComputationFeatureCtx4")
    public void handleOnSetCustomUSECOMPUTATIONFEATURECTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomUSECOMPUTATIONFEATURECTX4";
            // Only the exact text "false" resets the computation defaults. Any other value,
            // including "true" or an empty string, leaves the current settings alone.
            String Status = kh.cKeyValueFromTs(key.getName());
            if (Status.equals("false")) { // checking checkbox status
                // This runs while the marker is set, so any keys it writes do not re-enter the
                // handlers of this class.
                setDefaultComputationFeatureForContext4();
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "errorCalculationModeCtx4")
    public void handleOnSetCustomERRORCALCULATIONMODECTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomERRORCALCULATIONMODECTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // The UI key may hold either an option description or an option name. Description is
            // tried first, then name, and the option's alias is what goes into CTX4_ADCON3.ADCALC.
            // If the setting is null or neither lookup matches, settingValue stays empty and the
            // register keeps its previous value.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON3", "ADCALC").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            // An empty alias means no option matched, so nothing is written rather than clearing
            // the field.
            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON3", "ADCALC", settingValue);
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Threshold Setpoint Context 4
    @MCCOnSetFunction(custom = "thresholdSetpointCtx4")
    public void handleOnSetCustomTHRESHOLDSETPOINTCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomTHRESHOLDSETPOINTCTX4";
            // The threshold setpoint is not copied here. The register view update is left to the
            // helper, inside the guard.
            updateThresholdSetpointToRegisterViewForContext4();
            currOperation = "";
        }
    }

    // ... handleOnSet for Threshold Interrupt Mode Context 4
    @MCCOnSetFunction(custom = "thresholdInterruptModeCtx4")
    public void handleOnSetCustomTHRESHOLDINTERRUPTMODECTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomTHRESHOLDINTERRUPTMODECTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // Same description-then-name lookup as the error calculation mode. The alias is
            // written to CTX4_ADCON3.ADTMD, and the register is left unchanged on no match.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON3", "ADTMD").getSetting();
            String settingValue = "";
            // ... Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON3", "ADTMD", settingValue);
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Lower Threshold Context 4
    @MCCOnSetFunction(custom = "lowerThresholdCtx4")
    public void handleOnSetCustomLOWERTHRESHOLDCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomLOWERTHRESHOLDCTX4";
            // ... Write the Lower threshold value to the register view
            updateLowerThresholdToRegisterViewForContext4();
            currOperation = "";
        }
    }

    // ... handleOnSet for Upper Threshold Context 4
    @MCCOnSetFunction(custom = "upperThresholdCtx4")
    public void handleOnSetCustomUPPERTHRESHOLDCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomUPPERTHRESHOLDCTX4";
            // ... Write the Upper threshold value to the register view
            updateUpperThresholdToRegisterViewForContext4();
            currOperation = "";
        }
    }

    // ... handleOnSet for Repeat Threshold Context 4
    @MCCOnSetFunction(custom = "repeatThresholdCtx4")
    public void handleOnSetCustomREPEATTHRESHOLDCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomREPEATTHRESHOLDCTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // Only a run of one or more decimal digits is written. For example, "8" and "0012"
            // pass, while "-1", "0x10", " 8" and "" are skipped and the register keeps its value.
            // The pattern sets no upper bound on the number.
            if (!value.isEmpty() && value.matches("^[0-9]+$")) {
                kh.sKeyValueToTs("CTX4_ADRPT", "ADRPT", value);
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Accumulator Context 4
    @MCCOnSetFunction(custom = "accumulatorCtx4")
    public void handleOnSetCustomACCUMULATORCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomACCUMULATORCTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!value.isEmpty()) {
                // Accepts digits only, as for the repeat threshold. Non-numeric or empty input
                // leaves CTX4_ADCON2.ADCRS unchanged.
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }

    // ... handleOnSet for Cut-off Frequency of LPF Context 4
    @MCCOnSetFunction(custom = "cutOffFrequencyOfLpfCtx4")
    public void handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX4(ITokenKey key) {
        // ... Do only if not already processing action
        if (currOperation.isEmpty() == true) {
            // ... Mark processing as started
            currOperation = "handleOnSetCustomCUTOFFFREQUENCYOFLPFCTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            if (!value.isEmpty()) {
                // Same digits-only rule. Any other input leaves the register untouched.
                if (value.matches("^[0-9]+$")) {
                    kh.sKeyValueToTs("CTX4_ADCON2", "ADCRS", value);
                }
            }
            currOperation = "";
        }
    }
    
    // This method is a place holder
    @MCCOnSetFunction(custom = "emptySpace2Ctx4")
    public void handleOnSetCustomEMPTYSPACE2CTX4(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomEMPTYSPACE2CTX4";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "useCVDFeaturesCtx4")
    public void handleOnSetCustomUSECVDFEATURESCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomUSECVDFEATURESCTX4";
            // Only an unchecked box, the exact text "false", restores the CVD defaults. Checking
            // the box changes nothing here.
            String Status = kh.cKeyValueFromTs(key.getName());
            if (Status.equals("false")) { // checking checkbox status
                setDefaultCVDFeaturesForContext4();
            }
            currOperation = "";
        }
    }
    
    // ... handleOnSet for Precharge Count Context 4
    @MCCOnSetFunction(custom = "prechargeCountCtx4")
    public void handleOnSetCustomPRECHARGECOUNTCTX4(ITokenKey key){
        // ... Do only if not already processing action
        if(currOperation.isEmpty() == true){
            // ... Mark processing as started
            currOperation = "handleOnSetCustomPRECHARGECOUNTCTX4";
            // The helper runs inside the guard, so the register keys it writes do not fire the
            // custom handlers back.
            updatePrechargeCountToRegisterViewForContext4();            
            currOperation = "";
        }
    }
    
    // ... handleOnSet for Precharge Time Context 4
    @MCCOnSetFunction(custom = "prechargeTimeCtx4")
    public void handleOnSetCustomPRECHARGETIMECTX4(ITokenKey key){
        // ... Do only if not already processing action
        if(currOperation.isEmpty() == true){
            // ... Mark processing as started
            currOperation = "handleOnSetCustomPRECHARGETIMECTX4";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "prechargePolarityCtx4")
    public void handleOnSetCustomPRECHARGEPOLARITYCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomPRECHARGEPOLARITYCTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // Same description-then-name lookup, targeting CTX4_ADCON1.ADPPOL. An unmatched UI
            // value leaves the register unchanged.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON1", "ADPPOL").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON1", "ADPPOL", settingValue);
            }
            currOperation = "";
        }
    }
    
    // Writes the inverted precharge checkbox to ADIPEN
    @MCCOnSetFunction(custom = "enableInvertedPrechargeCtx4")
    public void handleOnSetCustomENABLEINVERTEDPRECHARGECTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomENABLEINVERTEDPRECHARGECTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // Unlike the option handlers, no lookup or emptiness check guards this write. The
            // converted text goes into CTX4_ADCON1.ADIPEN as it is.
            value = convertTrueFalseToEnableDisable(value);
            kh.sKeyValueToTs("CTX4_ADCON1", "ADIPEN", value);
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "additionalSampleCapacitorCtx4")
    public void handleOnSetCustomADDITIONALSAMPLECAPACITORCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomADDITIONALSAMPLECAPACITORCTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // Same lookup for the sample capacitor, targeting CTX4_ADCAP.ADCAP. Nothing is written
            // when no option matches.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCAP", "ADCAP").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCAP", "ADCAP", settingValue);
            }
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "guardRingPolaritySelectionCtx4")
    public void handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX4(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomGUARDRINGPOLARITYSELECTIONCTX4";
            String value = kh.cKeyValueFromTs(key.getName());
            // Same lookup for guard ring polarity, targeting CTX4_ADCON1.ADGPOL. Nothing is
            // written when no option matches.
            Setting setting = tokenKeys.getSettingKeyForAlias("CTX4_ADCON1", "ADGPOL").getSetting();
            String settingValue = "";
            // Look up the setting option by description, then by name
            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else {
                    if (setting.getOptionByName(value) != null) {
                        settingValue = setting.getOptionByName(value).getAlias();
                    }
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("CTX4_ADCON1", "ADGPOL", settingValue);
            }
            currOperation = "";
        }
    }
    
    // This method is a place holder
    @MCCOnSetFunction(custom = "emptySpace3Ctx4")
    public void handleOnSetCustomEMPTYSPACE3CTX4(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomEMPTYSPACE3CTX4";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "foscClockValue")
    public void handleOnSetCustomFOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomFOSCCLOCKVALUE";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "adcOscClockValue")
    public void handleOnSetCustomADCOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomADCOSCCLOCKVALUE";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "enableACTInterrupt")
    public void handleOnSetCustomENABLEACTINTERRUPT(ITokenKey key) {
        // Do only if not already processing an action
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetCustomENABLEACTINTERRUPT";
            String interruptStatus = kh.cKeyValueFromTs(key.getName());
            // The converted checkbox state goes straight to the ACTI interrupt enable key, with no
            // lookup or check.
            interruptStatus = convertTrueFalseToEnableDisable(interruptStatus);
            kh.sKeyValueToTs("ACTI", "enable", interruptStatus);
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isVectoredInterrupt")
    public void handleOnSetCustomISVECTOREDINTERRUPT(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISVECTOREDINTERRUPT";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isADIHighPriority")
    public void handleOnSetCustomISADIHIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADIHIGHPRIORITY";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isADCH1HighPriority")
    public void handleOnSetCustomISADCH1HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH1HIGHPRIORITY";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isADCH2HighPriority")
    public void handleOnSetCustomISADCH2HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH2HIGHPRIORITY";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isADCH3HighPriority")
    public void handleOnSetCustomISADCH3HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH3HIGHPRIORITY";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isADCH4HighPriority")
    public void handleOnSetCustomISADCH4HIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISADCH4HIGHPRIORITY";
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(custom = "isACTIHighPriority")
    public void handleOnSetCustomISACTIHIGHPRIORITY(ITokenKey key) {
        if (currOperation.isEmpty() == true) {
            currOperation = "handleOnSetCustomISACTIHIGHPRIORITY";
            currOperation = "";
        }
    }

    /**
     * Register-side handlers follow one pattern. They read the alias stored in the register view,
     * turn it into the option description, and push that text to the matching UI key. The key is
     * cast to SettingKey because register-bound handlers receive a setting key. Any other key type
     * would throw ClassCastException.
     */
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "ADFM")
    public void handleOnSetADCON0_ADFM(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_ADFM";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCON0", "ADFM");
            // Convert the option alias to its description
            Setting setting = ((SettingKey) key).getSetting();
            // This is a fallback chain. If the setting, the option for this alias, or its
            // description is missing, the raw alias is sent to the UI key unchanged.
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            // The UI key receives the description, which is the first form the custom-side lookups
            // try when mapping back.
            kh.cKeyValueToTs("resultAlignment", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "ADCS")
    public void handleOnSetADCON0_ADCS(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_ADCS";
            String setValue = kh.sKeyValueFromTs("ADCON0", "ADCS");
            // Convert the option alias to its description
            Setting setting = ((SettingKey) key).getSetting();
            // As for ADFM, the raw alias is kept when no description is found.
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            kh.cKeyValueToTs("clockSourceSelection", setValue);
            // This runs after clockSourceSelection has been written and while the marker is still
            // set, so the calculation runs under the guard and its own key writes do not trigger
            // other handlers.
            updateAdcCalculation();
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "CSEN")
    public void handleOnSetADCON0_CSEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_CSEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCON0", "CSEN");
            // Update the auto channel scanning checkbox
            setValue = convertEnableDisableToTrueFalse(setValue);
            // When scanning is turned off, the related defaults are applied before the checkbox is
            // updated. All of it happens under one marker, so the reset does not trigger the
            // scanning handlers.
            if(setValue.equals("false")) {
                setDefaultForAutoScanningDisable();
            }
            kh.cKeyValueToTs("enableAutoChannelScanning", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "ADCON0", settingAlias = "ADON")
    public void handleOnSetADCON0_ADON(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCON0_ADON";
            String setValue = kh.sKeyValueFromTs("ADCON0", "ADON");
            // The register's enable/disable text is turned into the true/false form the checkbox
            // key uses.
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("enableAdc", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }

    /**
     * ADCSELn.SSI and ADCSELn.CHEN each drive a checkbox for context n, so ADCSEL1 maps to the
     * Ctx1 keys, and so on up to 4. Only the listed text checks the box. Any other value, empty
     * included, unchecks it.
     */
    @MCCOnSetFunction(registerAlias = "ADCSEL1", settingAlias = "SSI")
    public void handleOnSetADCSEL1_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL1_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL1", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                // The comparison ignores case, so "Scan Sequence Stops" also checks the box.
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx1", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx1", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "ADCSEL1", settingAlias = "CHEN")
    public void handleOnSetADCSEL1_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL1_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL1", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                // This comparison is exact and case-sensitive. Only "channel content is included"
                // as written checks the box.
                kh.cKeyValueToTs("enableContextScanCtx1", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx1", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCSEL2", settingAlias = "SSI")
    public void handleOnSetADCSEL2_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL2_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL2", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                // Lower-cased before comparing, as for context 1.
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx2", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx2", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "ADCSEL2", settingAlias = "CHEN")
    public void handleOnSetADCSEL2_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL2_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL2", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                // Exact, case-sensitive match, as for context 1.
                kh.cKeyValueToTs("enableContextScanCtx2", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx2", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCSEL3", settingAlias = "SSI")
    public void handleOnSetADCSEL3_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL3_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL3", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                // Lower-cased before comparing, as for context 1.
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx3", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx3", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }
    
    @MCCOnSetFunction(registerAlias = "ADCSEL3", settingAlias = "CHEN")
    public void handleOnSetADCSEL3_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL3_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL3", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                // Exact, case-sensitive match, as for context 1.
                kh.cKeyValueToTs("enableContextScanCtx3", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx3", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCSEL4", settingAlias = "SSI")
    public void handleOnSetADCSEL4_SSI(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL4_SSI";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL4", "SSI");
            // Update the stop scan on interrupt checkbox
            if (setValue.toLowerCase().equals("scan sequence stops")) {
                // Lower-cased before comparing, as for context 1.
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx4", "true");
            } else {
                kh.cKeyValueToTs("enableStopScanOnInterruptSSICtx4", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCSEL4", settingAlias = "CHEN")
    public void handleOnSetADCSEL4_CHEN(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADCSEL4_CHEN";
            // Get the setting Value as set by the user in the register view.
            String setValue = kh.sKeyValueFromTs("ADCSEL4", "CHEN");
            // Update the context scan checkbox
            if (setValue.equals("channel content is included")) {
                // Exact, case-sensitive match, as for context 1.
                kh.cKeyValueToTs("enableContextScanCtx4", "true");
            } else {
                kh.cKeyValueToTs("enableContextScanCtx4", "false");
            }
            // Mark the processing as completed
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADACT", settingAlias = "ADACT")
    public void handleOnSetADACT_ADACT(ITokenKey key) {
        // if not already in setKey process
        if (currOperation.isEmpty() == true) {
            // Mark the processing as started
            currOperation = "handleOnSetADACT_ADACT";
            String setValue = kh.sKeyValueFromTs("ADACT", "ADACT");
            // Convert the option alias to its description
            Setting setting = ((SettingKey) key).getSetting();
            // The trigger source goes to the UI as its description, falling back to the raw alias
            // when the setting, option or description is missing.
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null) {
                    if (option.getDescription() != null) {
                        setValue = option.getDescription();
                    }
                }
            }
            kh.cKeyValueToTs("autoConversionTrigger", setValue);
            // Mark the processing as completed
            currOperation = "";
        }
    }
}
