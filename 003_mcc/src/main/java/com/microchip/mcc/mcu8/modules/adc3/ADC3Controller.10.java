package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;
import com.microchip.mcc.mcu8.modules.adc3.helper.ADC3Calculations;
import com.microchip.mcc.mcu8.modules.adc3.helper.ADC3Params;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Controller for the ADC3 module. It mirrors register-view settings (sKeyValue*) into custom UI
 * keys (cKeyValue*) and derives clock, TAD and timing values for display. Four contexts, Ctx1 to
 * Ctx4, each keep their own acquisition and precharge keys.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher {

    private KeyHelper kh;
    private ADC3Calculations calc;
    private final TimeStringValidator val = new TimeStringValidator();
    /**
     * Guard against re-entry. Handlers write to the token store, and those writes can fire other
     * handlers on this controller. While this field is non-empty, every handler skips its body, so
     * only the outermost handler acts. Each handler sets it on entry and clears it to "" as its
     * last step.
     */
    private String currOperation = "";

    /*************************************************  Setting Trigger *************************************************/
    @MCCOnSetFunction(registerAlias = "CTX4_ADCON2", settingAlias = "ADACLR")
    public void handleOnSetCTX4_ADCON2_ADACLR(ITokenKey key) {
        // The ADACLR register text is mapped to "true" or "false". Only the exact text "enabled"
        // gives "true".
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON2_ADACLR";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON2", "ADACLR");
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("enableAccumulatorClearCtx4", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADCON2", settingAlias = "ADCRS")
    public void handleOnSetCTX4_ADCON2_ADCRS(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON2_ADCRS";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON2", "ADCRS");
            // Only values made of digits alone are forwarded, so the regex also rejects the empty
            // string. The same value feeds both the accumulator key and the low-pass cut-off key.
            // Any other text leaves both keys as they were.
            if (!setValue.isEmpty() && setValue.matches("^[0-9]+$")) {
                kh.cKeyValueToTs("accumulatorCtx4", setValue);
                kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx4", setValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADCON2", settingAlias = "ADPSIS")
    public void handleOnSetCTX4_ADCON2_ADPSIS(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON2_ADPSIS";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON2", "ADPSIS");
            // The key must be a SettingKey, or the cast throws. The register alias is swapped for
            // the option's description when one exists. Otherwise the raw alias is written as is.
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("previousSampleInputSelectCtx4", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADCON3", settingAlias = "ADTMD")
    public void handleOnSetCTX4_ADCON3_ADTMD(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON3_ADTMD";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON3", "ADTMD");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("thresholdInterruptModeCtx4", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADCON3", settingAlias = "ADSOI")
    public void handleOnSetCTX4_ADCON3_ADSOI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON3_ADSOI";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON3", "ADSOI");
            // The match is on this exact option text, and case matters. Every other value,
            // including empty, sets the flag to "false".
            if (setValue.equals("ADGO is cleared")) {
                kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "true");
            } else {
                kh.cKeyValueToTs("enableStopOnInterruptSOICtx4", "false");
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADCON3", settingAlias = "ADCALC")
    public void handleOnSetCTX4_ADCON3_ADCALC(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADCON3_ADCALC";
            String setValue = kh.sKeyValueFromTs("CTX4_ADCON3", "ADCALC");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("errorCalculationModeCtx4", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADSTAT", settingAlias = "ADMATH")
    public void handleOnSetCTX4_ADSTAT_ADMATH(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADSTAT_ADMATH";
            kh.sKeyValueFromTs("CTX4_ADSTAT", "ADMATH");
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADREF", settingAlias = "ADNREF")
    public void handleOnSetCTX4_ADREF_ADNREF(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADREF_ADNREF";
            String setValue = kh.sKeyValueFromTs("CTX4_ADREF", "ADNREF");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("negativeReferenceCtx4", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CTX4_ADREF", settingAlias = "ADPREF")
    public void handleOnSetCTX4_ADREF_ADPREF(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCTX4_ADREF_ADPREF";
            String setValue = kh.sKeyValueFromTs("CTX4_ADREF", "ADPREF");
            Setting setting = ((SettingKey) key).getSetting();
            if (setting != null) {
                Option option = setting.getOptionByAlias(setValue);
                if (option != null && option.getDescription() != null) {
                    setValue = option.getDescription();
                }
            }
            kh.cKeyValueToTs("positiveReferenceCtx4", setValue);
            currOperation = "";
        }
    }
    /*************************************************  Interrupts Trigger *************************************************/

    @MCCOnSetFunction(registerAlias = "ADI", settingAlias = "enable")
    public void handleOnSetADI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADI";
            String keyVal = kh.sKeyValueFromTs("ADI", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);
            kh.cKeyValueToTs("enableAdcInterrupt", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ACTI", settingAlias = "enable")
    public void handleOnSetACTI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetACTI";
            String keyVal = kh.sKeyValueFromTs("ACTI", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);
            kh.cKeyValueToTs("enableACTInterrupt", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCH1", settingAlias = "enable")
    public void handleOnSetADCH1(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH1";
            String keyVal = kh.sKeyValueFromTs("ADCH1", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            // Turning the threshold interrupt on also turns context 1 on. Turning it off leaves
            // the context enabled flag alone, so the two can differ.
            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx1", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx1", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCH2", settingAlias = "enable")
    public void handleOnSetADCH2(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH2";
            String keyVal = kh.sKeyValueFromTs("ADCH2", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            // Same rule as ADCH1: enabling forces context 2 on, and disabling does not switch it
            // off.
            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx2", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx2", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCH3", settingAlias = "enable")
    public void handleOnSetADCH3(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH3";
            String keyVal = kh.sKeyValueFromTs("ADCH3", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            // Same rule as ADCH1: enabling forces context 3 on, and disabling does not switch it
            // off.
            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx3", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx3", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "ADCH4", settingAlias = "enable")
    public void handleOnSetADCH4(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADCH4";
            String keyVal = kh.sKeyValueFromTs("ADCH4", "enable");
            keyVal = convertEnableDisableToTrueFalse(keyVal);

            // Same rule as ADCH1: enabling forces context 4 on, and disabling does not switch it
            // off.
            if (keyVal.equals("true")) {
                kh.cKeyValueToTs("enableCtx4", "true");
            }

            kh.cKeyValueToTs("enableThreshouldInterruptCtx4", keyVal);
            publishInterrupts();
            currOperation = "";
        }
    }
    /******************************************************** UTILITIES *******************************************************/

    private String convertTrueFalseToEnableDisable(String trueOrFalse) {
        // Only the exact string "true" gives "enabled". Anything else, including "TRUE" or "",
        // gives "disabled".
        if (trueOrFalse.equals("true")) {
            return "enabled";
        }
        return "disabled";
    }

    private String convertEnableDisableToTrueFalse(String EnabledOrDisabled) {
        // Exact, case-sensitive match. "Enabled" or "" gives "false", and a null argument throws.
        if (EnabledOrDisabled.equals("enabled")) {
            return "true";
        }
        return "false";
    }

    private void updateAdcCalculation() {

        String inputAdcClock = getAdcClockSourceFrequency();
        // An empty or "0" clock means no usable clock. In that case none of the derived timing
        // keys are touched, and they keep their earlier values.
        if (!inputAdcClock.isEmpty() && !inputAdcClock.equals("0")) {
            String oneTad = calculateOneTad(inputAdcClock);
            updateHardwareSettingsCalculation(inputAdcClock, oneTad);
            updateAquisitionTimeForAllContext();
            updatePrechargeTimeForAllContext();
        }
    }

    /**
     * Returns "0" when there is no usable clock, so the time helpers then work with a zero TAD.
     */
    private String getOneTad() {
        String oneTad = "0";
        String inputAdcClock = getAdcClockSourceFrequency();
        if (!inputAdcClock.isEmpty() && !inputAdcClock.equals("0")) {
            oneTad = calculateOneTad(inputAdcClock);
        }
        return oneTad;
    }

    private String getAdcClockSourceFrequency() {

        String clockValue = "0";
        String clockSource = kh.cKeyValueFromTs("clockSourceSelection");
        // Any clock source whose name contains "frc", in any case, takes its frequency from
        // adcOscClockValue as is. All other sources are treated as FOSC divided by the divider.
        if (clockSource.toLowerCase().contains("frc")) {
            clockValue = kh.cKeyValueFromTs("adcOscClockValue");
        } else {  //for FOSC/ 
            String sysClockValue = kh.cKeyValueFromTs("foscClockValue");
            String clockDivider = kh.cKeyValueFromTs("clockDivider");
            if (!sysClockValue.isEmpty() && !sysClockValue.equals("0") && !clockDivider.isEmpty() && !sysClockValue.equals("0") ) {   
                try {
                    // The divider text is lowercased and its "fosc/" prefix removed. Example:
                    // foscClockValue "64000000" with clockDivider "FOSC/64" gives 64000000 / 64 =
                    // "1000000.000". The result keeps three decimals and is rounded down.
                    clockDivider = clockDivider.toLowerCase().replace("fosc/", "");
                    BigDecimal BDClockValue = new BigDecimal(sysClockValue);
                    BigDecimal BDClockDivider = new BigDecimal(clockDivider);
                    BigDecimal BDFoscByDivider = BDClockValue.divide(BDClockDivider, 3, RoundingMode.FLOOR);
                    clockValue = BDFoscByDivider.toString();
                } catch (Exception e) {
                    clockValue = "0";
                }
            }
        }
        
        return clockValue;
    }

    private String convertFreqHzIntoFreqKHz(String inputFreq) {
        ADC3Params adc3Params = ADC3Params.builder().withAdcInputClock(inputFreq).build();
        adc3Params = calc.convertFreqHzIntoFreqKHz(adc3Params);
        // Each calc wrapper returns "0" when the helper flags an error. Callers cannot tell a
        // failure from a genuine zero.
        if (!adc3Params.isIsError()) {
            return adc3Params.getFrequncyInKHz();
        }
        return "0";
    }

    private String calculateOneTad(String inputFreq) {
        ADC3Params adc3Params = ADC3Params.builder().withAdcInputClock(inputFreq).build();
        adc3Params = calc.calculateOneTad(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getOneTad();
        }
        return "0";
    }

    private String calculateSamplingFrequency(String oneTad, String defaultTadConversion) {
        ADC3Params adc3Params = ADC3Params.builder().withOneTad(oneTad).withDefaultTadConversion(defaultTadConversion).build();
        adc3Params = calc.calculateSamplingFrequency(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getSamplingFrequency();
        }
        return "0";
    }

    private String calculateConversionTime(String oneTad, String defaultTadConversion) {
        String sysClockValue = kh.cKeyValueFromTs("foscClockValue");
        ADC3Params adc3Params = ADC3Params.builder().withOneTad(oneTad).withDefaultTadConversion(defaultTadConversion).withSystemClock(sysClockValue).build();
        adc3Params = calc.calculateConversionTime(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getConversionTime();
        }
        return "0";
    }

    private String calculateAquisitionTime(String aquisitionCount, String oneTad) {
        ADC3Params adc3Params = ADC3Params.builder().withAcquisitionCount(aquisitionCount).withOneTad(oneTad).build();
        adc3Params = calc.calculateAquisitionTime(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getAcquisitionTime();
        }
        return "0";
    }

    private String calculatePrechargeTime(String prechargeCount, String oneTad) {
        ADC3Params adc3Params = ADC3Params.builder().withPrechargeCount(prechargeCount).withOneTad(oneTad).build();
        adc3Params = calc.calculatePrechargeTime(adc3Params);
        if (!adc3Params.isIsError()) {
            return adc3Params.getPrechargeTime();
        }
        return "0";
    }

    private void updateHardwareSettingsCalculation(String inputAdcClock, String oneTad) {

        //Convert inputAdcClock to InputAdcClockInKHz
        String inputAdcClockInKHz = convertFreqHzIntoFreqKHz(inputAdcClock);

        //Update inputAdcClockInKHz to TS
        kh.cKeyValueToTs("adcInputClockFreq", inputAdcClockInKHz);

        //update oneTad value to TS
        kh.cKeyValueToTs("oneTad", val.displayTimeString(oneTad));

        //calculate samplingFrequency 
        String samplingFrequency = calculateSamplingFrequency(oneTad, "14");

        //Update samplingFrequency to TS
        kh.cKeyValueToTs("samplingFrequency", convertFreqHzIntoFreqKHz(samplingFrequency));

        //calculate conversion Time
        String conversionTime = "";

        //get ClockSrcSelection value
        String clockSource = kh.cKeyValueFromTs("clockSourceSelection");

       
        // An FRC clock uses 16 TAD per conversion and FOSC uses 14. The sampling frequency above
        // always uses 14. The text stored in the key starts with the formula, e.g. "14TAD + 2TCY =
        // ", followed by the formatted time.
        if (clockSource.toLowerCase().contains("frc")) {
            conversionTime = calculateConversionTime(oneTad, "16");
            conversionTime = "16TAD + 2TCY = " + val.displayTimeString(conversionTime);
        } else {
            conversionTime = calculateConversionTime(oneTad, "14");
            conversionTime = "14TAD + 2TCY = " + val.displayTimeString(conversionTime);
        }

        //update conversionTime to TS with the TadOption
        kh.cKeyValueToTs("conversionTime", conversionTime);
        
    }

    private void updateAquisitionTimeForAllContext() {
        // Each context call recomputes TAD from the current token-store clock values. The four
        // contexts therefore rely on those values not changing in between.
        updateAquisitionTimeForContext1(getOneTad());
        updateAquisitionTimeForContext2(getOneTad());
        updateAquisitionTimeForContext3(getOneTad());
        updateAquisitionTimeForContext4(getOneTad());
    }

    private void updateAquisitionTimeForContext1(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx1");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx1", val.displayTimeString(aquisitionTime));
    }

    private void updateAquisitionTimeForContext2(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx2");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx2", val.displayTimeString(aquisitionTime));
    }

    private void updateAquisitionTimeForContext3(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx3");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx3", val.displayTimeString(aquisitionTime));
    }

    private void updateAquisitionTimeForContext4(String oneTad) {
        String aquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx4");
        String aquisitionTime = calculateAquisitionTime(aquisitionCount, oneTad);
        kh.cKeyValueToTs("acquisitionTimeCtx4", val.displayTimeString(aquisitionTime));
    }

    private void updatePrechargeTimeForAllContext() {
        // Precharge times use the same per-call TAD as the acquisition times. Each context reads
        // its own prechargeCountCtxN.
        updatePrechargeTimeForContext1(getOneTad());
        updatePrechargeTimeForContext2(getOneTad());
        updatePrechargeTimeForContext3(getOneTad());
        updatePrechargeTimeForContext4(getOneTad());
    }

    private void updatePrechargeTimeForContext1(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx1");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx1", val.displayTimeString(prechargeTime));
    }

    private void updatePrechargeTimeForContext2(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx2");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx2", val.displayTimeString(prechargeTime));
    }

    private void updatePrechargeTimeForContext3(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx3");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx3", val.displayTimeString(prechargeTime));
    }

    private void updatePrechargeTimeForContext4(String oneTad) {
        String prechargeCount = kh.cKeyValueFromTs("prechargeCountCtx4");
        String prechargeTime = calculatePrechargeTime(prechargeCount, oneTad);
        kh.cKeyValueToTs("prechargeTimeCtx4", val.displayTimeString(prechargeTime));
    }

    private void updateAcquisitionCountToRegisterViewForContext1() {
        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx1");
        // A missing or empty count leaves the registers and the acquisition time unchanged.
        if (acquisitionCount == null || acquisitionCount.isEmpty()) {
            return;
        }

        // The count is split into byte 0 for ADACQL and byte 1 for ADACQH. Each byte comes back as
        // a hex string.
        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        // The hex byte text is parsed in base 16 and stored as decimal, e.g. "2C" becomes "44".
        // Text that is not hex throws NumberFormatException.
        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);
        kh.sKeyValueToTs("CTX1_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX1_ADACQH", "ADACQH", acquisitionCountH);
        // After the register bytes are written, the acquisition time for context 1 is refreshed so
        // the displayed time matches the new count.
        updateAquisitionTimeForContext1(getOneTad());
        return;
    }

    private void updateAcquisitionCountToRegisterViewForContext2() {

        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx2");
        if (acquisitionCount == null || acquisitionCount.isEmpty()) {
            return;
        }

        // Same low and high byte split as context 1, written to the CTX2 registers.
        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        // The bytes arrive as hex text and are stored as decimal. Text that is not hex throws.
        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);

        kh.sKeyValueToTs("CTX2_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX2_ADACQH", "ADACQH", acquisitionCountH);

        // Refreshes the context 2 acquisition time from the new count.
        updateAquisitionTimeForContext2(getOneTad());
        return;

    }

    private void updateAcquisitionCountToRegisterViewForContext3() {

        String acquisitionCount = kh.cKeyValueFromTs("acquisitionCountCtx3");
        if (acquisitionCount == null || acquisitionCount.isEmpty()) {
            return;
        }

        // Same low and high byte split as context 1, written to the CTX3 registers.
        String acquisitionCountL = calc.extractBytesFromIntString(acquisitionCount, 0);
        String acquisitionCountH = calc.extractBytesFromIntString(acquisitionCount, 1);

        // The bytes arrive as hex text and are stored as decimal. Text that is not hex throws.
        int intAcquisitionCountL = Integer.parseInt(acquisitionCountL, 16);
        int intAcquisitionCountH = Integer.parseInt(acquisitionCountH, 16);

        acquisitionCountL = Integer.toString(intAcquisitionCountL);
        acquisitionCountH = Integer.toString(intAcquisitionCountH);

        kh.sKeyValueToTs("CTX3_ADACQL", "ADACQL", acquisitionCountL);
        kh.sKeyValueToTs("CTX3_ADACQH", "ADACQH", acquisitionCountH);
        // Refreshes the context 3 acquisition time from the new count.
        updateAquisitionTimeForContext3(getOneTad());
        return;
    }

}
